/*
 * Drives the tile update interval slider. While the thumb is dragged, the chosen interval is kept
 * on the fragment and shown as text; when the drag ends, the value is saved to AppSettings.
 */
package app.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import app.utils.DialogUtils;
import kotlin.jvm.internal.Intrinsics;
import app.map.AppSettings;
import app.ui.details.ItemViewHolder2;
import app.dispatch2.SeekBarSwitchBinding;

public final class UpdateIntervalSeekListener
        implements SeekBar.OnSeekBarChangeListener {
    public final MapSettingsFragment owner;
    public final ItemViewHolder2 binding;

    public UpdateIntervalSeekListener(
            MapSettingsFragment mapSettingsFragment,
            ItemViewHolder2 itemViewHolder2
    ) {
        owner = mapSettingsFragment;
        binding = itemViewHolder2;
    }

    @Override
    public final void onProgressChanged(
            SeekBar seekBar,
            int i,
            boolean z
    ) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        int defaultFlag = MapSettingsFragment.defaultFlag;
        // Progress is a step index, which tileUpdateTime turns into the stored time value.
        long j = DialogUtils.tileUpdateTime(
                i
        );
        MapSettingsFragment owner = this.owner;
        // Only the fragment's copy changes during the drag; AppSettings is not written until
        // onStopTrackingTouch, so intermediate positions cause no settings write.
        owner.lastTileUpdate = j;
        TextView textView = (TextView) ((SeekBarSwitchBinding) binding.getHolder()).seekbarValue;
        Object obj = owner.lazyValue.getValue();
        Intrinsics.checkNotNullExpressionValue(obj, "getValue(...)");
        // The same progress index picks the label from the fragment's lazily built string array,
        // so the slider's maximum must stay below that array's length.
        textView.setText(((String[]) obj)[i]);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        AppSettings instance = AppSettings.INSTANCE;
        int defaultFlag = MapSettingsFragment.defaultFlag;
        // Reads the final position from the seek bar rather than lastTileUpdate, so the saved
        // value matches where the thumb stopped.
        long updateTime = DialogUtils.tileUpdateTime(seekBar.getProgress());
        instance.getClass();
        AppSettings.setTileUpdateTime(updateTime);
    }
}
