package app.routeoptions;

import app.map.AppSettings;
import app.ui.CheckableItem;

import globus.glroute.CostingOptions;

public final class BicycleAvoidHillsToggle implements CheckableItem {
    /**
     * The options object comes from the caller, so toggles built on the same object see each
     * other's edits.
     */
    public final CostingOptions.Bicycle options;

    public BicycleAvoidHillsToggle(CostingOptions.Bicycle options) {
        this.options = options;
    }

    @Override
    public boolean isChecked() {
        // Checked only when useHills is exactly 0.0. NaN reads as unchecked.
        return this.options.useHills == 0.0f;
    }

    @Override
    public void setChecked(boolean value) {
        CostingOptions.Bicycle options = this.options;
        // Unchecking stores NaN, which leaves the router's default. The change is saved at once.
        options.useHills = value ? 0.0f : Float.NaN;
        AppSettings.setNavigationBicycleOptions(options);
    }
}
