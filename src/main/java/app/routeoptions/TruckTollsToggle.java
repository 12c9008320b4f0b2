/*
 * Switch state for avoiding toll roads with a truck, bound directly to a given options object. It
 * is checked only when road.useTolls is exactly 0; each change writes 0 or NaN and saves the whole
 * truck options.
 */
package app.routeoptions;

import app.map.AppSettings;
import app.ui.CheckableItem;

import globus.glroute.CostingOptions;

public final class TruckTollsToggle implements CheckableItem {
    public final CostingOptions.Truck truck;

    public TruckTollsToggle(CostingOptions.Truck truck) {
        this.truck = truck;
    }

    @Override
    public boolean isChecked() {
        return this.truck.road.useTolls == 0.0f;
    }

    @Override
    public void setChecked(boolean value) {
        CostingOptions.Truck truck = this.truck;
        truck.road.useTolls = value ? 0.0f : Float.NaN;
        AppSettings.setNavigationTruckOptions(truck);
    }
}
