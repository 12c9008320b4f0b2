/*
 * Holds the final views of the chart screen's bottom part: the line chart, a units button and
 * three readouts (value, secondary, tertiary), each a text with its icon and title, all set once
 * by the constructor.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;

/** View binding of the bottom part of fragment_charts (ChartsFragment). */
public final class ChartsBinding {
    public final ConstraintLayout root;
    public final LineChart chart;
    public final TextView secondaryValue;
    public final ImageView secondaryIcon;
    public final TextView secondaryTitle;
    public final TextView tertiaryValue;
    public final ImageView tertiaryIcon;
    public final TextView tertiaryTitle;
    public final TextView unitsButton;
    public final TextView value;
    public final ImageView valueIcon;
    public final TextView valueTitle;

    /**
     * Parameters bind by position in field order; secondary and tertiary fill secondaryValue and
     * tertiaryValue, and the main value group comes last, after unitsButton, so swapping
     * same-typed texts compiles but shows values under the wrong title.
     */
    public ChartsBinding(ConstraintLayout root, LineChart chart, TextView secondary, ImageView secondaryIcon, TextView secondaryTitle,
                         TextView tertiary, ImageView tertiaryIcon, TextView tertiaryTitle, TextView unitsButton, TextView value,
                         ImageView valueIcon, TextView valueTitle) {
        this.root = root;
        this.chart = chart;
        this.secondaryValue = secondary;
        this.secondaryIcon = secondaryIcon;
        this.secondaryTitle = secondaryTitle;
        this.tertiaryValue = tertiary;
        this.tertiaryIcon = tertiaryIcon;
        this.tertiaryTitle = tertiaryTitle;
        this.unitsButton = unitsButton;
        this.value = value;
        this.valueIcon = valueIcon;
        this.valueTitle = valueTitle;
    }
}
