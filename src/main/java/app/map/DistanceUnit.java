/*
 * Length units used for display and conversion, each with a size in meters and a string resource
 * for its short name. convertValue converts by passing through meters, getCount returns that
 * resource id, and getLabel delegates to Analytics.unitLabel.
 */
package app.map;

import com.garvobex.galileo.R;

import app.analytics.Analytics;
import app.utils.DialogUtils;
import kotlin.jvm.internal.Intrinsics;

public enum DistanceUnit implements SearchItem {
    Meters,
    Kilometers,
    Miles,
    NauticalMiles,
    Feet;

    public static final DialogUtils formatter = new DialogUtils();

    @Override
    public String getLabel() {
        return Analytics.unitLabel(this);
    }

    /**
     * Converts from this unit to dstUnits by passing through meters: value times this unit's
     * meters, divided by the target's. E.g. 2 Kilometers to Miles is 2 * 1000 / 1609.34, about
     * 1.243.
     */
    public double convertValue(Number number, DistanceUnit dstUnits) {
        Intrinsics.checkNotNullParameter(number, "value");
        Intrinsics.checkNotNullParameter(dstUnits, "dstUnits");
        double value = number.doubleValue();
        return this.metersPerUnit() * value / dstUnits.metersPerUnit();
    }

    public double metersPerUnit() {
        double count;
        switch (this) {
            case Meters:
                count = 1.0;
                break;
            case Kilometers:
                count = 1000.0;
                break;
            case Miles:
                count = 1609.34;
                break;
            case NauticalMiles:
                count = 1852.0;
                break;
            case Feet:
                count = 0.3048;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        return count;
    }

    @Override
    public int getCount() {
        switch (this) {
            case Meters:
                return R.string.m;
            case Kilometers:
                return R.string.km;
            case Miles:
                return R.string.mi;
            case NauticalMiles:
                return R.string.NM;
            case Feet:
                return R.string.ft;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
