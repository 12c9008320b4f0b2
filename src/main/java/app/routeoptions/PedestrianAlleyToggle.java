/*
 * Switch state for avoiding alleys on pedestrian routes, bound to the owner's shared options. It
 * reads as checked for any finite non-zero alleyFactor, so a stored 2.0 also shows as on. Checking
 * writes 5.0, unchecking writes NaN, and each change persists the whole pedestrian options object.
 */
package app.routeoptions;

import app.map.AppSettings;
import app.ui.CheckableItem;

import globus.glroute.CostingOptions;

public final class PedestrianAlleyToggle implements CheckableItem {
    public final PedestrianOptionsList owner;

    public PedestrianAlleyToggle(PedestrianOptionsList owner) {
        this.owner = owner;
    }

    @Override
    public boolean isChecked() {
        float f = this.owner.pedestrianOptions.alleyFactor;
        if (!Float.isInfinite(f) && !Float.isNaN(f) && this.owner.pedestrianOptions.alleyFactor != 0.0f) {
            return true;
        }
        return false;
    }

    @Override
    public void setChecked(boolean value) {
        CostingOptions.Pedestrian pedestrian = this.owner.pedestrianOptions;
        pedestrian.alleyFactor = value ? 5.0f : Float.NaN;
        AppSettings.setNavigationPedestrianOptions(pedestrian);
    }
}
