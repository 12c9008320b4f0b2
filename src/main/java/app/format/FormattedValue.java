package app.format;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;

/**
 * A formatted number and its unit label, e.g. "2.5" and "km". As a Pair, first is the value text
 * and second the unit.
 */
public final class FormattedValue extends Pair<String, String> {
    public final String value;
    public final String unit;
    public final String units;
    /** How many spaces separate the value and the unit in the joined text. */
    public final int spaces;

    public FormattedValue(String value, int spaces, String unit) {
        super(value, unit);
        this.value = value;
        this.unit = unit;
        this.units = unit;
        this.spaces = spaces;
    }

    /** The value and the unit as one text, e.g. "2.5 km". */
    public String withUnit() {
        if (unit == null || unit.isEmpty()) {
            return value;
        }
        StringBuilder builder = new StringBuilder(value);
        for (int i = 0; i < spaces; i++) {
            builder.append(' ');
        }
        return builder.append(unit).toString();
    }

    public String toDisplayString() { return withUnit(); }
    public String getText() { return withUnit(); }
    public String text() { return withUnit(); }
    public String asText() { return withUnit(); }
    public String fullText() { return withUnit(); }
    public String plainText() { return withUnit(); }
    public String valueWithUnit() { return withUnit(); }
    public String getValueText() { return value; }

    /** The joined text with the unit drawn smaller than the value. */
    public CharSequence styledText(Context context) {
        String text = withUnit();
        SpannableString styled = new SpannableString(text);
        if (text.length() > value.length()) {
            styled.setSpan(new RelativeSizeSpan(0.7f), value.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    @Override
    public String toString() { return withUnit(); }
}
