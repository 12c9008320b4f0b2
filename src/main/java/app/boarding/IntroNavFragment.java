/*
 * Onboarding screen introducing navigation. Like the other intro screens, it hands its layout id
 * to the base class and reports itself as the IntroNav step. In onViewCreated it confirms that the
 * button, image, text, text group and title views exist, in that order, before making this
 * fragment the Next button's click listener. The order matters only for the error message: the
 * first absent id is the one reported.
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

public final class IntroNavFragment extends OnboardingFragment {

    public final String screenName = "IntroNav";
    public final OnboardingStep step = OnboardingStep.IntroNav;

    public IntroNavFragment() {
        super(R.layout.fragment_boarding_intro_nav, true);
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
        // The base call sends the "enter" analytics action before the checks below, so it is
        // recorded even when a view turns out to be missing.
        super.onViewCreated(view, savedInstanceState);

        // Look up the required views of the layout; a missing one is reported by its id.
        View root = view.findViewById(R.id.fragment_boarding_intro_nav);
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
                            // Registered only after all five lookups succeed, so a Next click
                            // cannot reach goNext on a partly built layout.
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
