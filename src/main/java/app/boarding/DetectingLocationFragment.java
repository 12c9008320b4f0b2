/*
 * Onboarding screen shown while the location is being detected. It wires its skip button to this
 * fragment's click handling and asks GLMapManager to refresh the map list, passing a
 * CallbackDispatcher built with kind 3 and the activity.
 */
package app.boarding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import app.actions.CallbackDispatcher;

import globus.glmap.GLMapManager;

public final class DetectingLocationFragment extends OnboardingFragment {
    public static final int STATE_NONE = 0;
    public final String screenName;
    public final OnboardingStep step;

    public DetectingLocationFragment() {
        super(R.layout.fragment_boarding_location_detection, true);
        this.screenName = "";
        this.step = OnboardingStep.DetectingLocation;
    }

    @Override
    public final String getScreenName() {
        return this.screenName;
    }

    @Override
    public final OnboardingStep getStep() {
        return this.step;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Checks the skip button and then the title. missingId tracks the view being checked, so a
        // missing one throws a NullPointerException naming that view's resource.
        View root = view.findViewById(R.id.fragment_boarding_location_detection);
        int missingId = R.id.buttonSkip;
        Button button = (Button) root.findViewById(R.id.buttonSkip);
        if (button != null) {
            LinearLayout linearLayout = (LinearLayout) root;
            missingId = R.id.title;
            if ((TextView) root.findViewById(R.id.title) != null) {
                button.setOnClickListener(this);
                FragmentActivity fragmentActivity = getActivity();
                MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
                // Without a MainActivity, the skip button is still wired but the map list refresh
                // is never requested.
                if (mainActivity == null) {
                    return;
                }
                GLMapManager.UpdateMapList(new CallbackDispatcher(this, 3, mainActivity));
                return;
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
