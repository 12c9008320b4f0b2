package app.format;

import android.content.Context;

/**
 * A duration formatted as up to two number-unit parts, e.g. "1" "h" and "30" "min"; the extra
 * part is null when the duration needs only one.
 */
public final class DetailsBinding {
    public final String value;
    public final String unit;
    public final String extraValue;
    public final String extraUnit;

    public DetailsBinding(String value, String unit, String extraValue, String extraUnit) {
        this.value = value;
        this.unit = unit;
        this.extraValue = extraValue;
        this.extraUnit = extraUnit;
    }

    /** The parts as one text, e.g. "1 h 30 min". */
    public String toDisplayString() {
        String text = value + " " + unit;
        return extraValue == null ? text : text + " " + extraValue + (extraUnit == null ? "" : " " + extraUnit);
    }

    public String formatted() { return toDisplayString(); }
    public String shortText() { return toDisplayString(); }
    public String toShortString() { return toDisplayString(); }
    public String longText(Context context) { return toDisplayString(); }

    @Override
    public String toString() { return toDisplayString(); }
}
