/*
 * Holds the final views of the elevation chart row: the line chart, its title and details button,
 * and a download block of background image, button and title.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;

/**
 * View binding of cell_track_chart (the elevation chart row of track and relation details).
 */
public final class ElevationChartBinding {
    public final ConstraintLayout rootView;
    public final TextView btnDetails;
    public final LineChart chart;
    public final ImageView downloadBg;
    /**
     * Typed only as View, so any view can serve as the download button, and callers reach it
     * without view-specific methods unless they cast.
     */
    public final View downloadButton;
    public final TextView downloadTitle;
    public final TextView title;

    public ElevationChartBinding(ConstraintLayout rootView, TextView btnDetails, LineChart chart, ImageView downloadBg,
                                 View downloadButton, TextView downloadTitle, TextView title) {
        this.rootView = rootView;
        this.btnDetails = btnDetails;
        this.chart = chart;
        this.downloadBg = downloadBg;
        this.downloadButton = downloadButton;
        this.downloadTitle = downloadTitle;
        this.title = title;
    }
}
