/*
 * Names each onboarding step that a screen reports through getStep.
 */
package app.boarding;

public enum OnboardingStep {
    Start,
    IntroVideo,
    IntroMaps,
    IntroNav,
    IntroMyCollections,
    LocationPermission,
    DetectingLocation,
    DownloadMap,
    SyncAuth,
    StartWhatsNew,
    WhatsNew,
}
