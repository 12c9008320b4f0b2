// Stand-in for the native map engine (libglmap is not available here): the draw attributes of one
// object, written as a MapCSS declaration block such as "{width:10pt; color:#ff000080;}".
package globus.glmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class GLMapVectorStyle {
    private final LinkedHashMap<String, String> properties;

    private GLMapVectorStyle(LinkedHashMap<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Parses "{key:value; ...}". Returns null when the text is not one declaration block.
     */
    public static GLMapVectorStyle createStyle(String style) {
        if (style == null)
            return null;
        String s = style.trim();
        if (!s.startsWith("{") || !s.endsWith("}"))
            return null;
        LinkedHashMap<String, String> properties = parseDeclarations(s.substring(1, s.length() - 1));
        return properties == null ? null : new GLMapVectorStyle(properties);
    }

    public static GLMapVectorStyle createWithIconAndTint(String iconName, int tint) {
        LinkedHashMap<String, String> properties = new LinkedHashMap<>();
        properties.put("icon-image", iconName);
        properties.put("icon-tint", String.format("#%08x", toRGBA(tint)));
        return new GLMapVectorStyle(properties);
    }

    public GLMapValue getIconName() {
        String icon = properties.get("icon-image");
        return icon == null ? null : new GLMapValue(unquote(icon));
    }

    /**
     * The icon tint as an Android colour, 0 when the style sets none.
     */
    public int getIconTint() {
        String tint = properties.get("icon-tint");
        return tint == null ? 0 : parseColor(tint);
    }

    public GLMapValue getText() {
        String text = properties.get("text");
        return text == null ? null : new GLMapValue(unquote(text));
    }

    /**
     * The text and font properties of this style, or null when it has none.
     */
    public GLMapVectorStyle getTextStyleSubset() {
        LinkedHashMap<String, String> subset = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            if (e.getKey().startsWith("text") || e.getKey().startsWith("font"))
                subset.put(e.getKey(), e.getValue());
        }
        return subset.isEmpty() ? null : new GLMapVectorStyle(subset);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, String> e : properties.entrySet())
            b.append(e.getKey()).append(':').append(e.getValue()).append(';');
        return b.append('}').toString();
    }

    static LinkedHashMap<String, String> parseDeclarations(String body) {
        LinkedHashMap<String, String> properties = new LinkedHashMap<>();
        for (String declaration : splitOutsideQuotes(body)) {
            String d = declaration.trim();
            if (d.isEmpty())
                continue;
            int colon = d.indexOf(':');
            if (colon <= 0)
                return null;
            properties.put(d.substring(0, colon).trim(), d.substring(colon + 1).trim());
        }
        return properties;
    }

    private static java.util.List<String> splitOutsideQuotes(String body) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '"')
                quoted = !quoted;
            if (c == ';' && !quoted) {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        parts.add(current.toString());
        return parts;
    }

    private static String unquote(String value) {
        String v = value.trim();
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
            return v.substring(1, v.length() - 1);
        return v;
    }

    /**
     * "#rgb", "#rrggbb" or "#rrggbbaa" (alpha last, as in MapCSS) to an Android ARGB colour.
     */
    static int parseColor(String value) {
        String v = value.trim();
        if (!v.startsWith("#"))
            return 0;
        String hex = v.substring(1);
        try {
            if (hex.length() == 3) {
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            long rgba;
            if (hex.length() == 6)
                rgba = (Long.parseLong(hex, 16) << 8) | 0xff;
            else if (hex.length() == 8)
                rgba = Long.parseLong(hex, 16);
            else
                return 0;
            return (int) (((rgba & 0xff) << 24) | (rgba >>> 8));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toRGBA(int argb) {
        return (argb << 8) | (argb >>> 24);
    }
}
