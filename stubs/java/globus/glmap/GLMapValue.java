// Stand-in for the native map engine (libglmap is not available here): a tag value, a piece of
// text or a number, possibly with ranges that a search matched.
package globus.glmap;

import android.text.SpannableString;
import android.text.Spanned;

import java.lang.reflect.Method;

public class GLMapValue {
    private final String string;
    private final Double number;
    // Matched ranges as start/end pairs, for getSpanned.
    private final int[] ranges;

    public GLMapValue(String string) {
        this(string, null, null);
    }

    public GLMapValue(double number) {
        this(null, number, null);
    }

    public GLMapValue(String string, int[] ranges) {
        this(string, null, ranges);
    }

    private GLMapValue(String string, Double number, int[] ranges) {
        this.string = string;
        this.number = number;
        this.ranges = ranges;
    }

    public String getString() {
        if (string != null)
            return string;
        if (number == null)
            return null;
        double n = number;
        return n == Math.rint(n) && !Double.isInfinite(n) ? Long.toString((long) n) : Double.toString(n);
    }

    /**
     * The number, or the text read as a number; null when the text is not one.
     */
    public Double getNumber() {
        if (number != null)
            return number;
        try {
            return string == null ? null : Double.valueOf(string.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The text with copies of normalStyle over its whole length and copies of matchStyle over the
     * matched ranges. Styles that cannot be copied are applied as given.
     */
    public CharSequence getSpanned(Object normalStyle, Object matchStyle, int flags) {
        String text = getString();
        if (text == null)
            return null;
        SpannableString result = new SpannableString(text);
        if (normalStyle != null)
            result.setSpan(copy(normalStyle), 0, text.length(), flags);
        if (ranges != null && matchStyle != null) {
            for (int i = 0; i + 1 < ranges.length; i += 2)
                result.setSpan(copy(matchStyle), ranges[i], ranges[i + 1], flags);
        }
        return result;
    }

    private static Object copy(Object style) {
        if (style instanceof Cloneable) {
            try {
                Method clone = style.getClass().getMethod("clone");
                return clone.invoke(style);
            } catch (Exception ignored) {
            }
        }
        return style;
    }

    /**
     * Breaks the text at spaces into at most maxLines lines of at most maxLength characters; text
     * that does not fit ends with an ellipsis.
     */
    public static String truncate(String text, int maxLength, int maxLines) {
        if (text == null)
            return null;
        StringBuilder out = new StringBuilder();
        StringBuilder line = new StringBuilder();
        int lines = 1;
        String[] words = text.trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            int needed = line.length() == 0 ? word.length() : line.length() + 1 + word.length();
            if (needed <= maxLength) {
                if (line.length() > 0)
                    line.append(' ');
                line.append(word);
                continue;
            }
            if (line.length() > 0 && lines < maxLines) {
                out.append(line).append('\n');
                line.setLength(0);
                lines++;
                i--;
                continue;
            }
            // No room left: cut what fits and mark the cut.
            String rest = line.length() > 0 ? line + " " + word : word;
            line.setLength(0);
            line.append(rest, 0, Math.max(0, maxLength - 1)).append('\u2026');
            break;
        }
        return out.append(line).toString();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GLMapValue))
            return false;
        String a = getString();
        String b = ((GLMapValue) other).getString();
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        String s = getString();
        return s == null ? 0 : s.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(getString());
    }
}
