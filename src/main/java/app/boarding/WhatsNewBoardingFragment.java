/*
 * Onboarding screen built from two images, four SimpleMarkdown texts and a title. When its view is
 * created it reports an enter event for the whatsNew screen, then checks that each of these views
 * and the next button are present before making itself the button's listener. A missing view
 * raises a NullPointerException that names it. The screen name and step are fixed at construction.
 */
package app.boarding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.map.AnalyticsEvent;
import app.map.Importer;

import binding.ViewBinder;

import kotlin.collections.MapsKt;

import com.garvobex.galileo.R;
import com.garvobex.galileo.views.SimpleMarkdown;

import kotlin.Pair;

public final class WhatsNewBoardingFragment extends OnboardingFragment {
    public final String trackingName = "whatsNew";
    public final OnboardingStep boardingStep;

    public WhatsNewBoardingFragment() {
        super(R.layout.fragment_boarding_whats_new, true);
        boardingStep = OnboardingStep.WhatsNew;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The event is sent before the views are checked, so it goes out even when the check below
        // throws, and again each time the view is recreated.
        AnalyticsEvent event = AnalyticsEvent.OnBoarding;
        Importer.sendAnalytics(event, MapsKt.mapOf(new Pair("screen", "whatsNew"), new Pair("action", "enter")));

        // Every view of the layout must be present; otherwise report the first missing one.
        View rootView = view.findViewById(R.id.fragment_boarding_whats_new);
        // missingId names the view about to be looked up; if subtitle2 is absent, for instance,
        // the chain stops with missingId at R.id.subtitle2 and the message names it.
        int missingId = R.id.buttonNext;
        Button bNext = (Button) ViewBinder.findChildViewById(rootView, R.id.buttonNext);
        if (bNext != null) {
            ConstraintLayout layout = (ConstraintLayout) rootView;
            missingId = R.id.image1;
            if ((ImageView) ViewBinder.findChildViewById(rootView, R.id.image1) != null) {
                missingId = R.id.image2;
                if ((ImageView) ViewBinder.findChildViewById(rootView, R.id.image2) != null) {
                    missingId = R.id.subtitle1;
                    if ((SimpleMarkdown) ViewBinder.findChildViewById(rootView, R.id.subtitle1) != null) {
                        missingId = R.id.subtitle2;
                        if ((SimpleMarkdown) ViewBinder.findChildViewById(rootView, R.id.subtitle2) != null) {
                            missingId = R.id.text1;
                            if ((SimpleMarkdown) ViewBinder.findChildViewById(rootView, R.id.text1) != null) {
                                missingId = R.id.text2;
                                if ((SimpleMarkdown) ViewBinder.findChildViewById(rootView, R.id.text2) != null) {
                                    missingId = R.id.title;
                                    if ((TextView) ViewBinder.findChildViewById(rootView, R.id.title) != null) {
                                        // Only the next button is wired; the images and texts are
                                        // checked for presence but not used here.
                                        bNext.setOnClickListener(this);
                                        return;
                                    }
                                }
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
    public String getScreenName() {
        // Matches the screen value sent with the enter event.
        return trackingName;
    }

    @Override
    public OnboardingStep getStep() {
        return boardingStep;
    }
}
