/*
 * Onboarding screen for the My Collections introduction: the base constructor receives its layout
 * id, and onViewCreated verifies the layout before enabling the Next button. Clicks land in the
 * inherited onClick, which goes to goNext. The step returned by getStep is what goNext marks as
 * completed, and screenName tags every analytics event for this screen.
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

public final class IntroMyCollectionsFragment extends OnboardingFragment {

    public final String screenName = "IntroMyCollections";
    public final OnboardingStep step = OnboardingStep.IntroMyCollections;


    public IntroMyCollectionsFragment() {
        super(R.layout.fragment_boarding_intro_my_collections, true);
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
        View root = view.findViewById(R.id.fragment_boarding_intro_my_collections);
        int missingId = R.id.buttonNext;
        Button buttonNext = (Button) root.findViewById(R.id.buttonNext);
        if (buttonNext != null) {
            // The cast only checks the type: if the root view is not a ConstraintLayout it throws
            // ClassCastException before the remaining lookups.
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
        // Reached only when a lookup returned null; the resource name of the first missing id goes
        // into the exception message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
