// Stand-in for the native map engine (libglmap is not available here): picks the draw attributes
// of an object from a MapCSS cascade style: the declarations of every rule whose selector matches
// the object's type, tags and the zoom, merged in order. Selectors: node, way, line, area, * with
// conditions [k], [!k], [k=v], [k!=v], [k<v], [k<=v], [k>v], [k>=v], [k=~/re/] and |zA-B.
// eval(tag(k)) takes the object's tag value.
package standin.engine;

import globus.glmap.GLMapVectorCascadeStyle;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapVectorStyle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.util.ReflectionHelpers;

final class StyleMatcher {
    private static final Pattern CONDITION = Pattern.compile("\\[([^\\]]*)\\]");
    private static final Pattern ZOOM = Pattern.compile("\\|z(\\d*)(-?)(\\d*)");
    private static final Pattern EVAL_TAG = Pattern.compile("eval\\(\\s*tag\\(\\s*\"?'?([^\"')]+)\"?'?\\s*\\)\\s*\\)");

    private StyleMatcher() {
    }

    static GLMapVectorStyle drawAttributes(GLMapVectorCascadeStyle cascade, VectorData object, double zoom) {
        if (cascade == null)
            return null;
        String[] selectors = ReflectionHelpers.getField(cascade, "selectors");
        GLMapVectorStyle[] declarations = ReflectionHelpers.getField(cascade, "declarations");
        LinkedHashMap<String, String> merged = new LinkedHashMap<>();
        boolean matched = false;
        for (int i = 0; i < selectors.length; i++) {
            if (!matches(selectors[i], object, zoom))
                continue;
            matched = true;
            String css = declarations[i].toString();
            Map<String, String> props = parse(css.substring(1, css.length() - 1));
            for (Map.Entry<String, String> p : props.entrySet())
                merged.put(p.getKey(), evaluate(p.getValue(), object));
        }
        if (!matched)
            return null;
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, String> p : merged.entrySet())
            b.append(p.getKey()).append(':').append(p.getValue()).append(';');
        return GLMapVectorStyle.createStyle(b.append('}').toString());
    }

    private static Map<String, String> parse(String body) {
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        boolean quoted = false;
        StringBuilder current = new StringBuilder();
        for (int i = 0; i <= body.length(); i++) {
            char c = i < body.length() ? body.charAt(i) : ';';
            if (c == '"')
                quoted = !quoted;
            if (c == ';' && !quoted) {
                String d = current.toString().trim();
                int colon = d.indexOf(':');
                if (colon > 0)
                    out.put(d.substring(0, colon).trim(), d.substring(colon + 1).trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        return out;
    }

    private static String evaluate(String value, VectorData object) {
        Matcher m = EVAL_TAG.matcher(value);
        if (!m.matches())
            return value;
        String tag = object.tags.get(m.group(1).trim());
        return tag == null ? "none" : "\"" + tag.replace("\"", "'") + "\"";
    }

    static boolean matches(String selector, VectorData object, double zoom) {
        String s = selector.trim();
        int layer = s.indexOf("::");
        if (layer >= 0)
            s = s.substring(0, layer);
        int end = 0;
        while (end < s.length() && (Character.isLetter(s.charAt(end)) || s.charAt(end) == '*'))
            end++;
        String kind = s.substring(0, end);
        if (!typeMatches(kind, object.type))
            return false;
        Matcher z = ZOOM.matcher(s);
        if (z.find()) {
            double min = z.group(1).isEmpty() ? 0 : Double.parseDouble(z.group(1));
            double max = z.group(3).isEmpty() ? (z.group(2).isEmpty() ? min : Double.MAX_VALUE) : Double.parseDouble(z.group(3));
            if (zoom < min || zoom >= max + 1)
                return false;
        }
        Matcher c = CONDITION.matcher(s);
        while (c.find()) {
            if (!conditionMatches(c.group(1).trim(), object))
                return false;
        }
        return true;
    }

    private static boolean typeMatches(String kind, int type) {
        switch (kind) {
            case "*":
            case "":
                return true;
            case "node":
                return type == GLMapVectorObject.Type.Point;
            case "line":
                return type == GLMapVectorObject.Type.Line;
            case "area":
                return type == GLMapVectorObject.Type.Polygon;
            case "way":
                return type == GLMapVectorObject.Type.Line || type == GLMapVectorObject.Type.Polygon;
            default:
                return false;
        }
    }

    private static boolean conditionMatches(String condition, VectorData object) {
        if (condition.startsWith("!"))
            return !object.tags.containsKey(unquote(condition.substring(1)));
        String[] ops = {"=~", "!=", ">=", "<=", "=", ">", "<"};
        for (String op : ops) {
            int at = condition.indexOf(op);
            if (at <= 0)
                continue;
            String key = unquote(condition.substring(0, at));
            String want = unquote(condition.substring(at + op.length()));
            String have = object.tags.get(key);
            switch (op) {
                case "=~":
                    if (have == null)
                        return false;
                    String re = want.startsWith("/") && want.lastIndexOf('/') > 0 ? want.substring(1, want.lastIndexOf('/')) : want;
                    return Pattern.compile(re).matcher(have).find();
                case "!=":
                    return have == null || !have.equals(want);
                case "=":
                    return want.equals(have);
                default:
                    try {
                        double h = Double.parseDouble(have), w = Double.parseDouble(want);
                        switch (op) {
                            case ">=": return h >= w;
                            case "<=": return h <= w;
                            case ">": return h > w;
                            default: return h < w;
                        }
                    } catch (NumberFormatException | NullPointerException e) {
                        return false;
                    }
            }
        }
        return object.tags.containsKey(unquote(condition));
    }

    private static String unquote(String s) {
        String t = s.trim();
        if (t.length() >= 2 && (t.startsWith("\"") || t.startsWith("'")))
            return t.substring(1, t.length() - 1);
        return t;
    }
}
