/*
 * Onboarding screen that asks for location access. When its view is created it checks that every
 * view of its layout is present, failing with the missing ID, and then makes itself the click
 * listener of the next and skip buttons. goNext records the "allow" action through trackAction.
 * Only when hosted by MainActivity does it then ask for fine and coarse location permissions,
 * passing an ActionLambda to receive the outcome. The screen name and onboarding step are fixed at
 * construction.
 */
package app.boarding;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.actions.ActionLambda;
import app.actions.BaseActivity;

import binding.ViewBinder;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;


public final class LocationBoardingFragment extends OnboardingFragment {

    public final String trackingName = "location";
    public final OnboardingStep boardingStep;

    public LocationBoardingFragment() {
        super(R.layout.fragment_boarding_location, true);
        boardingStep = OnboardingStep.LocationPermission;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view of the layout must be present; otherwise report the first missing one.
        View rootView = view.findViewById(R.id.fragment_boarding_location);
        // missingId is set before each lookup, so when a lookup returns null the throw below names
        // exactly that view; a missing image, for example, leaves missingId at R.id.image.
        int missingId = R.id.buttonNext;
        Button bNext = (Button) ViewBinder.findChildViewById(rootView, R.id.buttonNext);
        if (bNext != null) {
            missingId = R.id.buttonSkip;
            Button bSkip = (Button) ViewBinder.findChildViewById(rootView, R.id.buttonSkip);
            if (bSkip != null) {
                ConstraintLayout layout = (ConstraintLayout) rootView;
                missingId = R.id.image;
                if ((ImageView) ViewBinder.findChildViewById(rootView, R.id.image) != null) {
                    missingId = R.id.text;
                    if ((TextView) ViewBinder.findChildViewById(rootView, R.id.text) != null) {
                        missingId = R.id.textGroup;
                        if ((LinearLayout) ViewBinder.findChildViewById(rootView, R.id.textGroup) != null) {
                            missingId = R.id.title;
                            if ((TextView) ViewBinder.findChildViewById(rootView, R.id.title) != null) {
                                // Listeners are attached only once all six views are found, so a
                                // partial layout never becomes clickable.
                                bNext.setOnClickListener(this);
                                bSkip.setOnClickListener(this);
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void goNext() {

        // The action is tracked before the host check, so it is recorded even when no permission
        // request follows.
        trackAction("allow");

        FragmentActivity fragmentActivity = getActivity();
        BaseActivity activity;
        if (fragmentActivity instanceof MainActivity) {
            activity = (MainActivity) fragmentActivity;
        } else {
            activity = null;
        }
        // Without a MainActivity host the request is skipped silently.
        if (activity == null) {
            return;
        }

        String[] locationPermissions;
        int permissionCode;

        // Fine and coarse location are passed in one array, so both are asked for in a single
        // request.
        locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        permissionCode = 3003;

        activity.requestPermissionsWithCallback(locationPermissions, permissionCode, new ActionLambda(activity, 9, this));
    }

    @Override
    public String getScreenName() {
        return trackingName;
    }

    @Override
    public OnboardingStep getStep() {
        return boardingStep;
    }
}
