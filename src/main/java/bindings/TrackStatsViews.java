/*
 * Holds the text views and groups of a full track-statistics cell, so a view holder can fill them
 * without repeated lookups. All twenty references are passed in and stored as they are. Nothing
 * here inflates, finds or checks views, so the code that builds this object decides whether any of
 * them may be null.
 */
package bindings;

import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

/** The views of cell_track_stats_full that MultiCellHolder type 3 fills. */
public final class TrackStatsViews {
    public final TextView altitudeClimb;
    public final TextView altitudeDescent;
    public final TextView altitudeMax;
    public final TextView altitudeMin;
    public final TextView altitudeTitle;
    /**
     * btnLess is typed as a TextView, not a Button, so only TextView methods are available on it.
     */
    public final TextView btnLess;
    public final TextView distanceTitle;
    public final TextView distanceValue;
    public final TextView downhillValue;
    public final TextView durationMotion;
    public final TextView durationStopped;
    public final TextView durationTotal;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references. The three
     * groups therefore let a whole altitude, duration or speed section be shown or hidden at once.
     */
    public final Group groupAltitude;
    public final Group groupDuration;
    public final Group groupSpeed;
    public final TextView speedAvg;
    public final TextView speedAvgMovement;
    public final TextView speedMax;
    public final TextView speedTitle;
    public final TextView uphillValue;

    /**
     * The parameters follow the alphabetical field order. Two views of the same type passed in
     * swapped positions still compile but bind the wrong view, so callers must keep this order
     * exactly.
     */
    public TrackStatsViews(TextView altitudeClimb, TextView altitudeDescent, TextView altitudeMax, TextView altitudeMin,
                           TextView altitudeTitle, TextView btnLess, TextView distanceTitle, TextView distanceValue,
                           TextView downhillValue, TextView durationMotion, TextView durationStopped, TextView durationTotal,
                           Group groupAltitude, Group groupDuration, Group groupSpeed, TextView speedAvg,
                           TextView speedAvgMovement, TextView speedMax, TextView speedTitle, TextView uphillValue) {
        this.altitudeClimb = altitudeClimb;
        this.altitudeDescent = altitudeDescent;
        this.altitudeMax = altitudeMax;
        this.altitudeMin = altitudeMin;
        this.altitudeTitle = altitudeTitle;
        this.btnLess = btnLess;
        this.distanceTitle = distanceTitle;
        this.distanceValue = distanceValue;
        this.downhillValue = downhillValue;
        this.durationMotion = durationMotion;
        this.durationStopped = durationStopped;
        this.durationTotal = durationTotal;
        this.groupAltitude = groupAltitude;
        this.groupDuration = groupDuration;
        this.groupSpeed = groupSpeed;
        this.speedAvg = speedAvg;
        this.speedAvgMovement = speedAvgMovement;
        this.speedMax = speedMax;
        this.speedTitle = speedTitle;
        this.uphillValue = uphillValue;
    }
}
