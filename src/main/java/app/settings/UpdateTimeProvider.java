/*
 * Zero-argument function bound to MapSettingsFragment whose result depends on mode. Mode 0 syncs
 * the fragment with the stored tile update time; any other mode returns the interval names array.
 */
package app.settings;

import com.garvobex.galileo.R;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import app.map.AppSettings;

public final class UpdateTimeProvider extends Lambda implements Function0 {
    public final int mode;
    public final MapSettingsFragment owner;

    public UpdateTimeProvider(MapSettingsFragment mapSettingsFragment, int mode) {
        super(0);
        this.mode = mode;
        this.owner = mapSettingsFragment;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        MapSettingsFragment mapSettingsFragment = owner;
        switch (mode) {
            case 0:
                {
                    long lastTileUpdate = mapSettingsFragment.lastTileUpdate;
                    AppSettings.INSTANCE.getClass();
                    // Redraws the whole list only when the stored time differs from the fragment's
                    // copy, for example after it was changed elsewhere; otherwise nothing is
                    // refreshed.
                    if (lastTileUpdate != AppSettings.getTileUpdateTime()) {
                        mapSettingsFragment.lastTileUpdate = AppSettings.getTileUpdateTime();
                        mapSettingsFragment.getAdapter().notifyDataSetChanged();
                    }
                    return Unit.INSTANCE;
                }
            default:
                // Loaded from resources on every call, and requireContext throws if the fragment
                // is not attached.
                return mapSettingsFragment.requireContext().getResources().getStringArray(R.array.tile_update_time_names);
        }
    }
}
