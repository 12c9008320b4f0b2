/*
 * Switch state for avoiding ferries on pedestrian routes, checked only when the owner's shared
 * useFerry is exactly 0. Checking stores 0, unchecking stores NaN, which never compares equal to
 * 0, and the whole options object is saved after each change.
 */
package app.routeoptions;

import app.map.AppSettings;
import app.ui.CheckableItem;

import globus.glroute.CostingOptions;

public final class PedestrianFerryToggle implements CheckableItem {
    public final PedestrianOptionsList owner;

    public PedestrianFerryToggle(PedestrianOptionsList owner) {
        this.owner = owner;
    }

    @Override
    public boolean isChecked() {
        return this.owner.pedestrianOptions.useFerry == 0.0f;
    }

    @Override
    public void setChecked(boolean value) {
        CostingOptions.Pedestrian pedestrian = this.owner.pedestrianOptions;
        pedestrian.useFerry = value ? 0.0f : Float.NaN;
        AppSettings.setNavigationPedestrianOptions(pedestrian);
    }
}
