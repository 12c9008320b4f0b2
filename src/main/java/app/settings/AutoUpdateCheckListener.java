/*
 * Turns automatic map tile updates on or off when the switch toggles. It stores the matching
 * update time in AppSettings, then asks the settings adapter to redraw the row holding the switch
 * so the row follows the new value.
 */
package app.settings;

import android.widget.CompoundButton;

import app.utils.DialogUtils;
import kotlin.jvm.internal.Intrinsics;
import app.map.AppSettings;
import app.ui.details.ItemViewHolder2;

public final class AutoUpdateCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MapSettingsFragment owner;
    public final ItemViewHolder2 binding;

    public AutoUpdateCheckListener(MapSettingsFragment owner, ItemViewHolder2 binding) {
        this.owner = owner;
        this.binding = binding;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int zeroKind = ItemViewHolder2.ZERO_KIND;
        MapSettingsFragment owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ItemViewHolder2 binding = this.binding;
        Intrinsics.checkNotNullParameter(binding, "this$1");
        AppSettings appSettings = AppSettings.INSTANCE;
        int defaultFlag = MapSettingsFragment.defaultFlag;
        // Index 6 of the update-time scale when enabled, -1 turns automatic updates off
        long updateTime = DialogUtils.tileUpdateTime(z ? 6 : -1);
        appSettings.getClass();
        // Written before the redraw, so the rebound row reads the new setting.
        AppSettings.setTileUpdateTime(updateTime);
        // The binding's current adapter position is used rather than a fixed index, so the right
        // row refreshes even if the list has shifted.
        owner.getAdapter().notifyItemChanged(binding.getBindingAdapterPosition());
    }
}
