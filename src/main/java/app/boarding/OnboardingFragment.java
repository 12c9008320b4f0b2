/*
 * Common base for onboarding screens: subclasses supply a step and a screen name, and this class
 * turns button clicks into analytics events and step completion. Entering a screen logs "enter",
 * Next logs "next", and Close or Skip log "skip". Both the Next and the Close or Skip paths close
 * the current screen on MainActivity and report the step through
 * DialogUtils.completeOnboardingStep. Back navigation does nothing and the toolbar is always
 * hidden for every subclass.
 */
package app.boarding;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.map.AnalyticsEvent;
import app.map.GeoCoordinate;
import app.map.Importer;
import app.utils.DialogUtils;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public abstract class OnboardingFragment extends BaseFragment {
    public static GeoCoordinate analyticsSettings;

    public abstract OnboardingStep getStep();
    public abstract String getScreenName();

    public OnboardingFragment(int layoutId, boolean animator) {super(layoutId, animator);}


    @Override
    public final void goBack() {}

    @Override
    public final void showToolbar(boolean show) {
        // The argument is ignored: the toolbar is hidden whatever show says.
        setToolbarVisible(false, false);
    }

    public void goNext() {
        trackAction("next");
        FragmentActivity wVar = getActivity();
        MainActivity activity = null;
        if (wVar instanceof MainActivity) {
            activity = (MainActivity) wVar;
        }
        // When the fragment is detached or hosted by another activity, only the analytics event is
        // sent; nothing is closed or completed.
        if (activity != null) {
            activity.closeCurrentScreen();
            DialogUtils.completeOnboardingStep(activity, getStep());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonNext) {
            goNext();
        } else if (id == R.id.buttonClose || id == R.id.buttonSkip) {
            trackAction("skip");

            FragmentActivity wVar = getActivity();
            MainActivity activity = null;
            if (wVar instanceof MainActivity) {
                activity = (MainActivity) wVar;
            }
            if (activity != null) {
                activity.closeCurrentScreen();
                DialogUtils.completeOnboardingStep(activity, getStep());
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        trackAction("enter");
    }

    public final void trackAction(String action) {
        // An empty screen name turns tracking off for that screen; otherwise the event carries a
        // screen entry and an action entry.
        if (getScreenName().length() > 0) {
            AnalyticsEvent event = AnalyticsEvent.OnBoarding;
            Pair[] pairs = new Pair[2];
            pairs[0] = new Pair("screen", getScreenName());
            pairs[1] = new Pair("action", action);
            Importer.sendAnalytics(event, MapsKt.mapOf(pairs));
        }
    }
}
