/*
 * Handles clicks on two SettingsFragment buttons; the variant given at construction picks the
 * action. Variant 0 opens the user profile when a user token is stored. Otherwise it installs an
 * AuthResultHandler on the activity and opens the sign-in boarding fragment. Every other variant
 * opens the getting-started manual page through MainActivity.openUrl. Both paths do nothing when
 * the fragment's activity is absent or is not a MainActivity.
 */
package app.settings;

import android.view.View;

import com.garvobex.galileo.MainActivity;

import app.boarding.AuthResultHandler;

import app.boarding.SyncAuthBoardingFragment;

import app.map.AppSettings;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Selects the click action: 0 for the account button, any other value for the manual link.
     */
    public final int variant;

    public final SettingsFragment fragment;

    public ButtonClickListener(SettingsFragment settingsFragment, int i8) {
        this.variant = i8;
        this.fragment = settingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i8 = this.variant;
        SettingsFragment settingsFragment = this.fragment;
        switch (i8) {
            case 0: {
                int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                androidx.fragment.app.FragmentActivity x4 = settingsFragment.getActivity();
                MainActivity mainActivity = null;
                // getActivity can return null once the fragment is detached; instanceof is false
                // for null, so the click is then ignored.
                if (x4 instanceof MainActivity) {
                    mainActivity = (MainActivity) x4;
                }
                if (mainActivity != null) {
                    AppSettings appSettings = AppSettings.INSTANCE;
                    // A token of length 0 means no signed-in user and leads to the sign-in path
                    // below; any non-empty token goes to the profile in the outer else.
                    if (appSettings.getUserToken().length() == 0) {
                        if (appSettings.getUserToken().length() > 0) {
                            mainActivity.addFragment(new UserProfileFragment());
                        } else {
                            // The handler is stored on the activity before the boarding fragment
                            // is added, so it is already in place when that fragment reports its
                            // result.
                            mainActivity.resultCallback = new AuthResultHandler(mainActivity, mainActivity, 1);
                            mainActivity.addFragment(new SyncAuthBoardingFragment());
                        }
                    } else {
                        mainActivity.addFragment(new UserProfileFragment());
                    }
                }
                return;
            }
            default: {
                int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                androidx.fragment.app.FragmentActivity x_22 = settingsFragment.getActivity();
                MainActivity mainActivity2 = null;
                if (x_22 instanceof MainActivity) {
                    mainActivity2 = (MainActivity) x_22;
                }
                if (mainActivity2 != null) {
                    // The query parameters tag the visit as coming from the app's settings screen.
                    mainActivity2.openUrl("https://maps-manual.example/docs/manual/getting-started/?utm_source=app&utm_id=settings");
                }
                return;
            }
        }
    }
}
