package app.routeoptions;

import app.map.AppSettings;
import app.ui.CheckableItem;

import globus.glroute.CostingOptions;

public final class BicycleAvoidBadSurfaceToggle implements CheckableItem {
    /**
     * The options object comes from the caller, so toggles built on the same object see each
     * other's edits.
     */
    public final CostingOptions.Bicycle options;

    public BicycleAvoidBadSurfaceToggle(CostingOptions.Bicycle options) {
        this.options = options;
    }

    @Override
    public boolean isChecked() {
        // Checked only when avoidBadSurfaces is exactly 1.0. NaN reads as unchecked.
        return this.options.avoidBadSurfaces == 1.0f;
    }

    @Override
    public void setChecked(boolean value) {
        CostingOptions.Bicycle options = this.options;
        // Unchecking stores NaN, which leaves the router's default. The change is saved at once.
        options.avoidBadSurfaces = value ? 1.0f : Float.NaN;
        AppSettings.setNavigationBicycleOptions(options);
    }
}
