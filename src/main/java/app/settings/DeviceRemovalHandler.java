/*
 * Acts as a one-argument callback whose behaviour is chosen by kind. Kind 1 handles a tap on a
 * device row: it finds the UserDeviceInfo on the item and either logs out or sends a DELETE for
 * that device, and a BillingCallback reacts to the outcome. Kinds 0 and 2 receive a boxed Result
 * and go through handleResult. Every handleResult path first clears the avatar by passing null to
 * onAvatarLoaded, then refreshes the profile.
 */
package app.settings;

import androidx.fragment.app.FragmentActivity;

import com.garvobex.galileo.MainActivity;

import app.account.AccountApi;
import app.account.RequestType;
import app.account.UserClient;
import app.account.UserDeviceInfo;
import app.map.AppSettings;
import app.ui.ListItem;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.account.ResultBox;

public final class DeviceRemovalHandler extends Lambda implements Function1 {
    public final int kind;
    public final UserProfileFragment fragment;

    public DeviceRemovalHandler(UserProfileFragment userProfileFragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = userProfileFragment;
    }

    /**
     * Kind 0 ignores the result and reloads the user from the server. Kinds 1 and 2, and any
     * unknown kind, hand the unboxed value to onUserResult. Through invoke only kinds 0 and 2
     * reach this method.
     */
    public final void handleResult(Object result) {
        int kind = this.kind;
        UserProfileFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                UserProfileFragment.onAvatarLoaded(fragment, null);
                fragment.loadUser();
                break;
            case 1:
            default:
                UserProfileFragment.onAvatarLoaded(fragment, null);
                UserProfileFragment.onUserResult(fragment, result);
                break;
            case 2:
                UserProfileFragment.onAvatarLoaded(fragment, null);
                UserProfileFragment.onUserResult(fragment, result);
                break;
        }
    }

    @Override
    public final Object invoke(Object input) {
        Object value;
        boolean handled = false;
        UserProfileFragment fragment = this.fragment;
        Object unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // Kinds 0 and 2 expect a Result and pass its value on. Any other input type
                // throws ClassCastException.
                handleResult(ResultBox.unbox(input));
                unit = Unit.INSTANCE;
                break;
            case 1:
                // A non-ListItem input throws ClassCastException, and the null check rejects a
                // null item before any field is read.
                ListItem item = (ListItem)input;
                Intrinsics.checkNotNullParameter(item, "item");
                FragmentActivity host = fragment.getActivity();
                boolean isMainActivity = host instanceof MainActivity;
                MainActivity mainActivity = null;
                if (isMainActivity) {
                    mainActivity = (MainActivity)host;
                }
                // With no MainActivity host, for example while the fragment is detached, nothing
                // is sent and false is returned.
                if (mainActivity == null) {
                    handled = false;
                } else {
                    // Extra key 18 must hold a UserDeviceInfo. Rows without one, such as headers,
                    // are reported as not handled.
                    final Object extraValue = item.extras.get(18);
                    UserDeviceInfo device = null;
                    if (extraValue instanceof UserDeviceInfo) {
                        device = (UserDeviceInfo)extraValue;
                    }
                    if (device == null) {
                        handled = false;
                    } else {
                        final AccountApi companion = UserClient.Companion;
                        BillingCallback billingcallback = new BillingCallback(mainActivity, fragment);
                        companion.getClass();
                        AppSettings.INSTANCE.getClass();
                        final String uuid = AppSettings.getUserUuid(mainActivity);
                        final String id = device.id;
                        // Removing the device this app runs on is done as a logout rather than a
                        // DELETE. For example, with a uuid of "abc", tapping the row with id "abc"
                        // logs out, while id "xyz" sends DELETE "/xyz".
                        if (Intrinsics.areEqual(id, uuid)) {
                            companion.logout(mainActivity, true, billingcallback);
                        } else {
                            AccountApi.sendRequest(companion, mainActivity, RequestType.RemoveDevice, true, "/" + id, "DELETE", MapsKt.emptyMap(), null, true, billingcallback, 64);
                        }
                        handled = true;
                    }
                }
                // Kind 1 returns a boxed Boolean instead of Unit, so callers can tell whether the
                // tap was acted on.
                value = handled;
                unit = value;
                break;
            case 2:
            default:
                handleResult(ResultBox.unbox(input));
                unit = Unit.INSTANCE;
                break;
        }
        return unit;
    }
}
