/*
 * Binds the hiking difficulty seek bar of the pedestrian options sheet. When the user releases the
 * thumb, it stores the new maximum hiking difficulty and refreshes the description row below it.
 * The bar runs from 0 to 5, which covers difficulties 1 to 6. It edits the owner's shared
 * pedestrian options and relies on the description being the last item in the adapter's list, as
 * PedestrianOptionsList builds it.
 */
package app.routeoptions;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.views.CustomSB;

import globus.glroute.CostingOptions;

import java.util.Collection;

import app.databinding.SeekBarCellBinding;
import app.utils.DialogUtils;
import app.map.AppSettings;
import app.ui.CellAdapter;
import app.ui.ItemViewHolder;
import app.ui.ListItem;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

public final class PedestrianHikingHolder extends ItemViewHolder implements SeekBar.OnSeekBarChangeListener {
    public final SeekBarCellBinding binding;
    public final PedestrianOptionsList owner;

    public PedestrianHikingHolder(PedestrianOptionsList owner, View itemView) {
        super(itemView);
        this.owner = owner;
        ConstraintLayout root = (ConstraintLayout) itemView;
        // missingId tracks the view being looked up, so the thrown message names the first one
        // missing from the layout.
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
            seekBarCellBinding.minImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_hike_min));
            seekBarCellBinding.maxImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_hike_max));
            seekBarCellBinding.seekbar.setMax(5);
            // progress is the difficulty minus one
            int progress = 1;
            if (!Float.isNaN(this.owner.pedestrianOptions.maxHikingDifficulty)) {
                progress = MathKt.roundToInt(this.owner.pedestrianOptions.maxHikingDifficulty) - 1;
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > 5) {
                    progress = 5;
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
        // E.g. progress 0 stores 1.0 and progress 5 stores 6.0. A stored NaN never equals the new
        // value, so the first release always saves.
        float progress = ((float) seekBar.getProgress()) + 1.0f;
        PedestrianOptionsList pedestrianOptionsList = this.owner;
        CostingOptions.Pedestrian pedestrianOptions = pedestrianOptionsList.pedestrianOptions;
        if (pedestrianOptions.maxHikingDifficulty != progress) {
            pedestrianOptions.maxHikingDifficulty = progress;
            AppSettings.setNavigationPedestrianOptions(pedestrianOptions);
            // Without an adapter or activity the stored value still changes, but the description
            // row is not redrawn.
            CellAdapter adapter = pedestrianOptionsList.adapter;
            if (adapter != null) {
                MainActivity mainActivity = adapter.activity;
                if (mainActivity != null) {
                    // the last item is the difficulty description
                    ListItem listItem = (ListItem) CollectionsKt.last(adapter.items);
                    int defaultMode = PedestrianOptionsList.defaultMode;
                    // Formatted from the value just stored, so the description matches the new bar
                    // position.
                    String formatDifficulty = DialogUtils.formatDifficulty(mainActivity, pedestrianOptionsList.pedestrianOptions.maxHikingDifficulty);
                    SparseArray sparseArray = listItem.extras;
                    // An empty text removes extras key 0 rather than storing an empty string, and
                    // the last position is then rebound.
                    if (formatDifficulty.length() == 0) {
                        sparseArray.remove(0);
                    } else {
                        sparseArray.put(0, formatDifficulty);
                    }
                    adapter.notifyItemChanged(((Collection) adapter.items).size() - 1);
                }
            }
        }
    }
}
