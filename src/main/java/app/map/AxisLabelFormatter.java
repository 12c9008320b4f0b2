/*
 * Formats chart axis values as labels, with the integer mode choosing the formatting. The modes
 * cover feet, miles, speed, plain numbers, three duration scalings, and a distance format whose
 * precision follows the spacing of the axis entries. Any mode outside 0 to 6 formats the value as
 * a plain number.
 */
package app.map;

import java.util.NoSuchElementException;

import com.github.mikephil.charting.components.AxisBase;

import kotlin.jvm.internal.Intrinsics;

import com.github.mikephil.charting.formatter.ValueFormatter;

import app.utils.DialogUtils;

public final class AxisLabelFormatter extends ValueFormatter {

    /**
     * Selects the branch in getAxisLabel. It is fixed when the formatter is built.
     */
    public final int mode;

    public AxisLabelFormatter(int mode) {
        this.mode = mode;
    }

    @Override
    public final String getAxisLabel(float value, AxisBase axis) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(axis, "axis");
                return UnitFormatter.formatInUnit(value, DistanceUnit.Feet);
            case 1:
                Intrinsics.checkNotNullParameter(axis, "axis");
                // The value is multiplied by 3600 before it is formatted as a duration, so 1.5
                // becomes 5400.
                return UnitFormatter.formatDuration(value * 60.0 * 60.0, false);
            case 2: {
                Intrinsics.checkNotNullParameter(axis, "axis");
                Float first;
                Float second;
                Float last;
                // The first, second and last entries are read only when the axis has at least two
                // entries. Otherwise all three stay null and the plain distance format is used.
                if (axis.mEntryCount > 1) {
                    float[] entries = axis.mEntries;
                    Intrinsics.checkNotNullExpressionValue(entries, "mEntries");
                    // This guards the case where the entry count claims more than one entry but
                    // the entries array is empty.
                    if (entries.length == 0) {
                        throw new NoSuchElementException("Array is empty.");
                    }
                    first = entries[0];
                    second = axis.mEntries[1];
                    last = axis.mEntries[axis.mEntryCount - 1];
                } else {
                    first = null;
                    last = null;
                    second = null;
                }
                if (first != null && second != null && last != null) {
                    if (AppSettings.getLocaleSettings().unitSystem == 0) {
                        Float boxedValue = value;
                        DistanceUnit unit = DistanceUnit.Kilometers;
                        double converted = DialogUtils.convertDistance(boxedValue, unit);
                        // the step between axis entries decides how many fraction digits are shown
                        float step = second - first;
                        // If the last entry is at most 1000, the raw value is shown as whole
                        // meters. Otherwise the converted value is shown with fewer fraction
                        // digits as the step grows: a step of 5 gives 3 digits, 50 gives 2, 500
                        // gives 1, and 5000 gives 0.
                        return last.floatValue() <= 1000.0f ? UnitFormatter.formatWithDigits(value, DistanceUnit.Meters, 0)
                                : step < 10.0f ? UnitFormatter.formatWithDigits(converted, unit, 3)
                                : step < 100.0f ? UnitFormatter.formatWithDigits(converted, unit, 2)
                                : step < 1000.0f ? UnitFormatter.formatWithDigits(converted, unit, 1)
                                : UnitFormatter.formatWithDigits(converted, unit, 0);
                    }
                }
                // This is reached when there are fewer than two entries or the unit system is not
                // 0.
                return UnitFormatter.formatDistance(value);
            }
            case 3:
                Intrinsics.checkNotNullParameter(axis, "axis");
                return UnitFormatter.formatInUnit(value, DistanceUnit.Miles);
            case 4:
                Intrinsics.checkNotNullParameter(axis, "axis");
                // The value is scaled by 60 here, so 2.5 becomes 150. Mode 6 passes the value
                // through unscaled.
                return UnitFormatter.formatDuration((double) value * 60, false);
            case 5:
                Intrinsics.checkNotNullParameter(axis, "axis");
                return UnitFormatter.formatSpeed(value);
            case 6:
                Intrinsics.checkNotNullParameter(axis, "axis");
                return UnitFormatter.formatDuration(value, false);
            default:
                Intrinsics.checkNotNullParameter(axis, "axis");
                return UnitFormatter.formatNumber(value);
        }
    }
}
