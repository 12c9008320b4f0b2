/*
 * Holds a route-option slider and the images at its two ends; maxImage comes before minImage in
 * the constructor, matching the fields.
 */
package app.databinding;

import android.widget.ImageView;

import com.garvobex.galileo.views.CustomSB;

/**
 * View binding of cell_seekbar and cell_seekbar_with_ticks (the route-option sliders).
 */
public final class SeekBarCellBinding {
    public final ImageView maxImage;
    public final ImageView minImage;
    public final CustomSB seekbar;

    public SeekBarCellBinding(ImageView maxImage, ImageView minImage, CustomSB seekbar) {
        this.maxImage = maxImage;
        this.minImage = minImage;
        this.seekbar = seekbar;
    }
}
