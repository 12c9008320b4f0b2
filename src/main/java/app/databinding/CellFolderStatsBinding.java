/*
 * Holds the final views of a folder's statistics row: for markers and for tracks an icon, a label
 * and a text, plus the layout's guideline.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

/** View binding of cell_folder_stats (FolderVisibilityHolder). */
public final class CellFolderStatsBinding {
    public final Guideline guideline;
    public final ImageView markersIcon;
    public final ImageView tracksIcon;
    public final TextView markersLabel;
    public final TextView tracksLabel;
    public final TextView markersText;
    public final TextView tracksText;

    /**
     * Arguments bind by position, icons before labels before texts; two views of one type swapped
     * here still compile but land in the wrong field.
     */
    public CellFolderStatsBinding(Guideline guideline, ImageView markersIcon, ImageView tracksIcon, TextView markersLabel,
                                  TextView tracksLabel, TextView markersText, TextView tracksText) {
        this.guideline = guideline;
        this.markersIcon = markersIcon;
        this.tracksIcon = tracksIcon;
        this.markersLabel = markersLabel;
        this.tracksLabel = tracksLabel;
        this.markersText = markersText;
        this.tracksText = tracksText;
    }
}
