// Stand-in for the native map engine (libglmap is not available here): a MapCSS style sheet, a
// list of rules "selector{declarations}" from which the engine picks the draw attributes of each
// object.
package globus.glmap;

import java.util.ArrayList;
import java.util.List;

public class GLMapVectorCascadeStyle {
    /**
     * Blends an icon colour (overlay) over the tint colour (background).
     */
    public interface TintFunction {
        int apply(int background, int overlay);
    }

    // Read by the engine when it matches objects against the sheet.
    private final String[] selectors;
    private final GLMapVectorStyle[] declarations;
    private TintFunction tintFunction;
    private String tintSuffix;

    private GLMapVectorCascadeStyle(String[] selectors, GLMapVectorStyle[] declarations) {
        this.selectors = selectors;
        this.declarations = declarations;
    }

    /**
     * Parses a sheet of rules. A group "a, b{...}" gives one rule per selector. Returns null when
     * the text has no rule or a rule is malformed.
     */
    public static GLMapVectorCascadeStyle createStyle(String style) {
        if (style == null)
            return null;
        String s = style.replaceAll("(?s)/\\*.*?\\*/", "");
        List<String> selectors = new ArrayList<>();
        List<GLMapVectorStyle> declarations = new ArrayList<>();
        int pos = 0;
        while (true) {
            int open = s.indexOf('{', pos);
            if (open < 0) {
                if (!s.substring(pos).trim().isEmpty())
                    return null;
                break;
            }
            int close = s.indexOf('}', open);
            if (close < 0)
                return null;
            GLMapVectorStyle declaration = GLMapVectorStyle.createStyle(s.substring(open, close + 1));
            if (declaration == null)
                return null;
            for (String selector : s.substring(pos, open).split(",")) {
                String sel = selector.trim();
                if (sel.isEmpty())
                    return null;
                selectors.add(sel);
                declarations.add(declaration);
            }
            pos = close + 1;
        }
        if (selectors.isEmpty())
            return null;
        return new GLMapVectorCascadeStyle(selectors.toArray(new String[0]), declarations.toArray(new GLMapVectorStyle[0]));
    }

    /**
     * Icons whose name ends with suffix are tinted through function.
     */
    public void setTintFunction(TintFunction function, String suffix) {
        this.tintFunction = function;
        this.tintSuffix = suffix;
    }
}
