/*
 * Kotlin one-argument callback that reacts to a String result by calling popFragmentOrFinish on
 * host and then opening the next screen on activity. Kind 0 opens the SyncAuth onboarding step,
 * and any other kind pushes a new UserProfileFragment. The string itself is never read.
 */
package app.boarding;

import com.garvobex.galileo.MainActivity;

import app.actions.BaseActivity;

import app.settings.UserProfileFragment;

import app.utils.DialogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AuthResultHandler extends Lambda implements Function1 {
    public final int kind;
    public final MainActivity host;
    public final MainActivity activity;

    public AuthResultHandler(MainActivity mainActivity, MainActivity mainActivity2, int n) {
        super(1);
        kind = n;
        host = mainActivity;
        activity = mainActivity2;
    }

    public final void onResult(String string) {
        MainActivity activity = this.activity;
        BaseActivity host = this.host;
        // host is popped before the next screen is opened on activity. Both fields hold a
        // MainActivity, and the two may be the same instance.
        switch (kind) {
            case 0: {
                host.popFragmentOrFinish();
                DialogUtils.openStep(activity, OnboardingStep.SyncAuth);
                return;
            }
            default:
                host.popFragmentOrFinish();
                activity.pushFragment(new UserProfileFragment());
                return;
        }
    }

    @Override
    public final Object invoke(Object object) {
        Unit unit = Unit.INSTANCE;
        // Both kinds behave the same here: the argument is cast to String and handed to onResult,
        // which picks the branch by kind, and Unit is returned.
        switch (kind) {
            case 0:
                onResult((String) object);
                return unit;
            default:
                onResult((String) object);
                return unit;
        }
    }
}
