/*
 * Holds the final views of the track filter screen: accuracy and distance seek bars with their
 * value texts, a points count text, and a bottom view with main and secondary readouts, each a
 * text, icon and title.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of fragment_track_filtering (TrackFilterFragment). */
public final class TrackFilterBinding {
    public final SeekBar accuracySeekBar;
    public final TextView accuracyValue;
    public final ConstraintLayout bottomView;
    public final SeekBar distanceSeekBar;
    public final TextView distanceValue;
    public final TextView pointsValue;
    public final TextView secondary;
    public final ImageView secondaryIcon;
    public final TextView secondaryTitle;
    public final TextView value;
    public final ImageView valueIcon;
    public final TextView valueTitle;

    /**
     * Arguments bind by position in field order; seven of the twelve are TextViews, so swapping
     * two of them, say value and secondary, compiles yet writes numbers to the wrong place.
     */
    public TrackFilterBinding(SeekBar accuracySeekBar, TextView accuracyValue, ConstraintLayout bottomView, SeekBar distanceSeekBar,
                              TextView distanceValue, TextView pointsValue, TextView secondary, ImageView secondaryIcon,
                              TextView secondaryTitle, TextView value, ImageView valueIcon, TextView valueTitle) {
        this.accuracySeekBar = accuracySeekBar;
        this.accuracyValue = accuracyValue;
        this.bottomView = bottomView;
        this.distanceSeekBar = distanceSeekBar;
        this.distanceValue = distanceValue;
        this.pointsValue = pointsValue;
        this.secondary = secondary;
        this.secondaryIcon = secondaryIcon;
        this.secondaryTitle = secondaryTitle;
        this.value = value;
        this.valueIcon = valueIcon;
        this.valueTitle = valueTitle;
    }
}
