/*
 * Runnable that opens one onboarding step on the activity when run: step 0 opens
 * DetectingLocation, 1 opens DownloadMap, and any other value opens LocationPermission.
 */
package app.boarding;

import com.garvobex.galileo.MainActivity;

import app.utils.DialogUtils;

public final class StepNavigationRunnable implements Runnable {
    public final int step;
    public final MainActivity activity;

    public StepNavigationRunnable(MainActivity mainActivity, int n) {
        step = n;
        activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (step) {
            case 0: {
                DialogUtils.openStep(activity, OnboardingStep.DetectingLocation);
                return;
            }
            case 1: {
                DialogUtils.openStep(activity, OnboardingStep.DownloadMap);
                return;
            }
            // Any value other than 0 and 1, negatives included, falls through to the location
            // permission step.
            default: {
                DialogUtils.openStep(activity, OnboardingStep.LocationPermission);
                return;
            }
        }
    }
}
