/*
 * Enumerates analytics event types, each paired with a text in eventName. The text can differ from
 * the constant's identifier, as RouteStart maps to "Start Navigation", so code that needs the
 * event's text must read eventName rather than name().
 */
package app.map;

public enum AnalyticsEvent {
    OnBoarding("Onboarding"),
    OpenGLInfo("OpenGLInfo"),
    RoutePreview("Route Preview"),
    RouteStart("Start Navigation"),
    RouteRequest("Request Route"),
    RouteSpeak("Speak"),
    RouteStartTrack("Follow Track"),
    RouteStartRelation("Follow Relation"),
    RouteStop("Stop Navigation"),
    RouteEdit("Edit Route"),
    RouteSave("Save Trip"),
    DownloadStats("Download Stats"),
    InternetDisabled("Internet Disabled"),
    OpenFromWidget("Open from widget"),
    Import("Import"),
    LocationAuthAnswer("Location Auth Answer"),
    GPSEnabled("GPS Disabled"),
    UpdateState("Update State"),
    DownloadMap("Download Map"),
    MapsUpdatedShow("Maps updated show"),
    MapsUpdatedTap("Maps updated tap"),
    NewBookmark("New Bookmark"),
    NewCollection("New collection"),
    NewTrack("New Track"),
    ContinueTrack("Continue Track"),
    EndTrack("End Track"),
    StopSync("Stop Sync"),
    StartSync("Start Sync"),
    SyncError("Sync Error"),
    Export("Export"),
    OnlineSearch("Online Search"),
    ContactSupport("Contact Support"),
    SaveAsBookmark("Save as Bookmark"),
    SaveAsTrack("Save as Track"),
    LocationError("Location Error"),
    SettingsFooter("Settings Footer");

    /**
     * Set once per constant. Because several texts differ from their identifiers, look events up
     * by this field, not by valueOf.
     */
    public final String eventName;

    AnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }
}
