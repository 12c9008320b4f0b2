/*
 * Holds the final value and title texts of a relation's climb, descent and distance.
 */
package app.databinding;

import android.widget.TextView;

/** View binding of cell_relation_stats (the relation stats row of ItemViewHolder2). */
public final class RelationBinding {
    public final TextView climbValue;
    public final TextView climbTitle;
    public final TextView descentValue;
    public final TextView descentTitle;
    public final TextView distanceTitle;
    public final TextView distanceValue;

    /**
     * distanceTile fills distanceTitle; for distance the title comes before the value, whereas
     * climb and descent take value then title, so mind the order when calling.
     */
    public RelationBinding(TextView climb, TextView climbTitle, TextView descent, TextView descentTitle, TextView distanceTile,
                           TextView distanceValue) {
        this.climbValue = climb;
        this.climbTitle = climbTitle;
        this.descentValue = descent;
        this.descentTitle = descentTitle;
        this.distanceTitle = distanceTile;
        this.distanceValue = distanceValue;
    }
}
