/*
 * Onboarding screen that shows the maps introduction and lets the user continue with its Next
 * button. The constructor hands the layout id to the base class. onViewCreated checks that the
 * layout holds every view the screen relies on, then makes this fragment the Next button's click
 * listener. The inherited onClick routes that click to goNext, and screenName tags the analytics
 * events the base class sends.
 */
package app.boarding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvobex.galileo.R;

public final class IntroMapsFragment extends OnboardingFragment {

    public final String screenName = "IntroMaps";
    public final OnboardingStep step = OnboardingStep.IntroMaps;

    public IntroMapsFragment() {
        super(R.layout.fragment_boarding_intro_maps, true);
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public OnboardingStep getStep() {
        return step;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Look up the required views of the layout; a missing one is reported by its id.
        View root = view.findViewById(R.id.fragment_boarding_intro_maps);
        // missingId is set to each id just before that id is looked up, so when the chain stops,
        // the exception names the first absent view; a layout lacking only the title reports the
        // title id.
        int missingId = R.id.buttonNext;
        Button buttonNext = (Button) root.findViewById(R.id.buttonNext);
        if (buttonNext != null) {
            ConstraintLayout layout = (ConstraintLayout) root;
            missingId = R.id.image;
            if ((ImageView) root.findViewById(R.id.image) != null) {
                missingId = R.id.text;
                if ((TextView) root.findViewById(R.id.text) != null) {
                    missingId = R.id.textGroup;
                    if ((LinearLayout) root.findViewById(R.id.textGroup) != null) {
                        missingId = R.id.title;
                        if ((TextView) root.findViewById(R.id.title) != null) {
                            buttonNext.setOnClickListener(this);
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
