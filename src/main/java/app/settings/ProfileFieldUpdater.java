/*
 * Receives an edited profile text field and sends it to the account server when it differs from
 * the value already held in profile. Kind 0 treats the input as the email address; any other kind
 * treats it as the display name. Both paths need a MainActivity host and do nothing without one.
 * The name response goes to UserInfoReference, and the email response goes to a ResultHandler
 * wrapping ActivityActionHandler.
 */
package app.settings;

import com.garvobex.galileo.MainActivity;

import app.account.AccountApi;
import app.account.CallbackFunction;
import app.account.RequestType;
import app.account.ResultHandler;
import app.account.UserClient;
import app.account.UserInfoResponse;
import app.actions.ActivityActionHandler;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProfileFieldUpdater extends Lambda implements Function1 {
    public final int kind;
    public final UserInfoResponse profile;
    public final UserProfileFragment fragment;

    public ProfileFieldUpdater(UserInfoResponse userInfoResponse, UserProfileFragment userProfileFragment, int kind) {
        super(1);
        this.kind = kind;
        this.profile = userInfoResponse;
        this.fragment = userProfileFragment;
    }

    public final void applyValue(String str) {
        UserInfoResponse profile = this.profile;
        switch (kind) {
            default:
                // A null name is sent as an empty string, so clearing the field still posts. For
                // example, a stored name "Ann" with a null input differs, and {"name": ""} is
                // sent.
                if (!Intrinsics.areEqual(profile.user.name, str)) {
                    Object host = ((UserProfileFragment) fragment).getActivity();
                    MainActivity mainActivity = host instanceof MainActivity ? (MainActivity) host : null;
                    if (mainActivity != null) {
                        Object userProfileFragment = this.fragment;
                        AccountApi.sendRequest(UserClient.Companion, mainActivity, RequestType.SetInfo, true, null, "POST", MapsKt.mapOf(new Pair("name", str == null ? "" : str)), null, true, new CallbackFunction(mainActivity, new UserInfoReference(0, userProfileFragment)), 72);
                    }
                }
                break;
            case 0:
                // Unlike the name path, a null email is never sent, even when it differs from the
                // stored address.
                if (!Intrinsics.areEqual(profile.user.email, str)) {
                    Object fragment = this.fragment;
                    Object host = ((UserProfileFragment)fragment).getActivity();
                    MainActivity mainActivity = null;
                    if (host instanceof MainActivity) {
                        mainActivity = (MainActivity) host;
                    }
                    if (mainActivity != null && str != null) {
                        // The new address and the fragment go into ActivityActionHandler, so the
                        // response handler has both.
                        AccountApi.sendRequest(UserClient.Companion, mainActivity, RequestType.SetEmail, true, null, "POST", MapsKt.mapOf(new Pair("email", str)), null, true, new ResultHandler(1, new ActivityActionHandler(mainActivity, str, (UserProfileFragment) fragment)), 72);
                    }
                }
                break;
        }
    }

    @Override
    public final Object invoke(Object input) {
        Object unit = Unit.INSTANCE;
        // Non-String input throws ClassCastException. Null passes through to applyValue.
        applyValue((String)input);
        return unit;
    }
}
