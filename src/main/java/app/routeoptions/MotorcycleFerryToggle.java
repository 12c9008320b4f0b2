/*
 * Switch state for avoiding ferries on motorcycle routes, checked exactly when the owner's shared
 * options hold useFerry of 0. Each change writes 0 or NaN into those options and persists the
 * whole object; NaN never equals 0, so it reads back as unchecked.
 */
package app.routeoptions;

import app.map.AppSettings;
import app.ui.CheckableItem;

import globus.glroute.CostingOptions;

public final class MotorcycleFerryToggle implements CheckableItem {
    public final MotorcycleOptionsList owner;

    public MotorcycleFerryToggle(MotorcycleOptionsList owner) {
        this.owner = owner;
    }

    @Override
    public boolean isChecked() {
        return this.owner.motorcycleOptions.road.useFerry == 0.0f;
    }

    @Override
    public void setChecked(boolean value) {
        CostingOptions.Motorcycle motorcycle = this.owner.motorcycleOptions;
        motorcycle.road.useFerry = value ? 0.0f : Float.NaN;
        AppSettings.setNavigationMotorcycleOptions(motorcycle);
    }
}
