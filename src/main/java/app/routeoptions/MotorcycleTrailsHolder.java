/*
 * Binds the trails seek bar cell of the motorcycle options sheet and writes the trails preference
 * back when the user lets go of the thumb. The bar runs from 0 to 1000, mapped to useTrails from
 * 0.0 to 1.0 on the owner's shared options. A change here also sets road.useHighways to the
 * complement, so the two sum to 1. Intermediate moves are ignored, and only a value that differs
 * from the stored one is persisted.
 */
package app.routeoptions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvobex.galileo.R;
import com.garvobex.galileo.views.CustomSB;

import app.databinding.SeekBarCellBinding;
import app.map.AppSettings;
import app.ui.ItemViewHolder;
import app.ui.ListItem;

import globus.glroute.CostingOptions;
import kotlin.math.MathKt;

public final class MotorcycleTrailsHolder extends ItemViewHolder implements SeekBar.OnSeekBarChangeListener {
    public final SeekBarCellBinding binding;
    public final MotorcycleOptionsList owner;

    public MotorcycleTrailsHolder(MotorcycleOptionsList owner, View itemView) {
        super(itemView);
        this.owner = owner;
        ConstraintLayout root = (ConstraintLayout) itemView;
        // missingId follows the lookup in progress, so the exception names the first view the
        // layout lacks.
        int missingId = R.id.maxImage;
        ImageView maxImage = (ImageView) itemView.findViewById(R.id.maxImage);
        if (maxImage != null) {
            missingId = R.id.minImage;
            ImageView minImage = (ImageView) itemView.findViewById(R.id.minImage);
            if (minImage != null) {
                missingId = R.id.seekbar;
                CustomSB seekbar = (CustomSB) itemView.findViewById(R.id.seekbar);
                if (seekbar != null) {
                    this.binding = new SeekBarCellBinding(maxImage, minImage, seekbar);
                    return;
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void bind(ListItem item) {
        Context context = this.itemView.getContext();
        if (context != null) {
            SeekBarCellBinding seekBarCellBinding = this.binding;
            seekBarCellBinding.minImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_avoid_roads));
            seekBarCellBinding.maxImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_country_roads));
            seekBarCellBinding.seekbar.setMax(1000);
            // NaN leaves the bar at 0; otherwise the value is scaled by 1000, rounded and clamped,
            // e.g. 0.3 gives 300, -0.2 gives 0 and 1.5 gives 1000.
            int progress = 0;
            if (!Float.isNaN(this.owner.motorcycleOptions.useTrails)) {
                int roundToInt = MathKt.roundToInt(this.owner.motorcycleOptions.useTrails * 1000.0f);
                if (roundToInt >= 0) {
                    progress = roundToInt;
                }
                if (progress > 1000) {
                    progress = 1000;
                }
            }
            seekBarCellBinding.seekbar.setProgress(progress);
            seekBarCellBinding.seekbar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // E.g. progress 250 gives useTrails 0.25 and useHighways 0.75. A stored NaN never equals
        // the new value, so the first release always writes.
        float value = ((float) seekBar.getProgress()) / 1000.0f;
        MotorcycleOptionsList motorcycleOptionsList = this.owner;
        CostingOptions.Motorcycle motorcycleOptions = motorcycleOptionsList.motorcycleOptions;
        if (motorcycleOptions.useTrails != value) {
            motorcycleOptions.useTrails = value;
            motorcycleOptions.road.useHighways = 1.0f - value;
            AppSettings.setNavigationMotorcycleOptions(motorcycleOptions);
        }
    }
}
