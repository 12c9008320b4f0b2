package app.settings;

import android.graphics.Bitmap;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import app.utils.DialogUtils;
import app.map.AppSettings;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.account.ResultBox;

/**
 * Two callbacks chosen by the constructor used. Kind 0 finishes a logout or device removal. Kind 1
 * sets the avatar from a loaded bitmap.
 */
public final class BillingCallback extends Lambda implements Function1 {
    public final int kind;
    public final MainActivity activity;
    public final UserProfileFragment fragment;

    public BillingCallback(MainActivity mainActivity, UserProfileFragment userProfileFragment) {
        super(1);
        this.kind = 0;
        this.activity = mainActivity;
        this.fragment = userProfileFragment;
    }

    /**
     * Same parameter types as the other constructor in reverse order. The argument order alone
     * selects kind 1.
     */
    public BillingCallback(UserProfileFragment userProfileFragment, MainActivity mainActivity) {
        super(1);
        this.kind = 1;
        this.fragment = userProfileFragment;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object input) {
        Object unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
            default:
                // Success with an empty user token means the session has ended, so the activity is
                // told it logged out. Otherwise (a device removed, or a failure) the user is
                // reloaded, so the list shows the devices the server now has.
                boolean failure = ResultBox.unbox(input) instanceof Result.Failure;
                if (!failure && AppSettings.INSTANCE.getUserToken2().length() == 0) {
                    this.fragment.goBack();
                }
                else {
                    int defaultType = UserProfileFragment.DEFAULT_TYPE;
                    this.fragment.loadUser();
                }
                break;
            case 1:
                final Bitmap bitmap = (Bitmap)input;
                // No picture (null): the placeholder avatar stays.
                if (bitmap == null) break;
                int avatarType = UserProfileFragment.DEFAULT_TYPE;
                // The bitmap is rounded using the subscriptions_button_height dimension before it
                // replaces the avatar.
                UserProfileFragment.onAvatarLoaded(this.fragment, DialogUtils.createRoundBitmap(this.activity, bitmap, R.dimen.subscriptions_button_height, false));
                break;
        }
        return unit;
    }
}
