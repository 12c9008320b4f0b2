/*
 * Four speed units, each with a string resource id and a factor that gives its size in meters per
 * second. convert changes a value to meters per second with this unit's factor, then divides by
 * the target unit's factor, so conversion between any two units goes through meters per second.
 * Adding a constant requires a branch in both getCount and metersPerSecondFactor, or they throw.
 */
package app.map;

import com.garvobex.galileo.R;

import app.analytics.Analytics;
import app.utils.DialogUtils;
import kotlin.jvm.internal.Intrinsics;

public enum SpeedUnit implements SearchItem {
    MetersPerSecond,
    KilometersPerHour,
    MilesPerHour,
    Knots;

    public static final DialogUtils converter = new DialogUtils();

    @Override // app.map.DisplayUnit
    public final String getLabel() {
        return Analytics.toLabel(this);
    }

    /**
     * Returns a string resource id chosen by ordinal, not a count.
     */
    @Override // app.map.DisplayUnit
    public final int getCount() {
        int i;
        int ordinal = ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        i = R.string.knots;
                    } else {
                        // Reached only by an ordinal outside the four constants.
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                } else {
                    i = R.string.mph;
                }
            } else {
                i = R.string.km_h;
            }
        } else {
            i = R.string.mps;
        }
        return i;
    }

    public final double convert(Number number, SpeedUnit speedUnit) {
        Intrinsics.checkNotNullParameter(number, "value");
        Intrinsics.checkNotNullParameter(speedUnit, "dstUnits");
        // Example: 36 KilometersPerHour to MetersPerSecond is 36 × 0.277778 / 1.0 = 10.000008, so
        // the result is near 10 but not exact.
        return (number.doubleValue() * metersPerSecondFactor()) / speedUnit.metersPerSecondFactor();
    }

    public final double metersPerSecondFactor() {
        double d;
        int ordinal = ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        d = 0.514444855556d;
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                } else {
                    d = 0.447040357632d;
                }
            } else {
                d = 0.277778d;
            }
        } else {
            // MetersPerSecond is the base unit, with factor 1.
            d = 1.0d;
        }
        return d;
    }
}
