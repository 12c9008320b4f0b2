// Stand-in for the native map engine (libglmap is not available here): the MapCSS style parser.
// Text comes from parseNextString/parseNextBuffer, or from the resource loader starting at
// "Style.mapcss" (with @import url("...") followed through the loader); finish and
// parseFromResources build the cascade style or record an error.
package standin.engine;

import globus.glmap.GLMapError;
import globus.glmap.GLMapStyleParser;
import globus.glmap.GLMapVectorCascadeStyle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLMapStyleParser.class)
public class ShadowGLMapStyleParser {
    static final String ROOT = "Style.mapcss";
    private static final Pattern IMPORT = Pattern.compile("@import\\s+url\\(\\s*\"?([^\")]+)\"?\\s*\\)\\s*;?");

    static final class State {
        GLMapStyleParser.ResourceLoadCallback loader;
        final StringBuilder text = new StringBuilder();
        final Map<String, String> options = new LinkedHashMap<>();
        boolean raster;
        int clampZoomMask = -1;
        GLMapError error;
    }

    @RealObject
    private GLMapStyleParser real;

    private State state() {
        return Handles.of(real, State::new);
    }

    @Implementation
    protected static long create(GLMapStyleParser.ResourceLoadCallback cb) {
        State s = new State();
        s.loader = cb;
        return Handles.put(s);
    }

    @Implementation
    protected GLMapVectorCascadeStyle parseFromResources() {
        State s = state();
        if (s.loader == null) {
            s.error = ShadowGLMapError.system(GLMapError.EACCES, "No resource loader");
            return null;
        }
        String text = load(s, ROOT, 0);
        if (text == null) {
            s.error = ShadowGLMapError.system(GLMapError.EACCES, "Cannot load " + ROOT);
            return null;
        }
        s.text.append(text);
        return finish();
    }

    private String load(State s, String name, int depth) {
        byte[] data = s.loader.loadResource(name);
        if (data == null || depth > 16)
            return null;
        String text = new String(data, StandardCharsets.UTF_8);
        Matcher m = IMPORT.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String imported = load(s, m.group(1), depth + 1);
            m.appendReplacement(out, Matcher.quoteReplacement(imported != null ? imported : ""));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Implementation
    protected GLMapVectorCascadeStyle finish() {
        State s = state();
        GLMapVectorCascadeStyle style = GLMapVectorCascadeStyle.createStyle(s.text.toString());
        if (style == null && s.error == null)
            s.error = ShadowGLMapError.system(GLMapError.EILSEQ, "Style has no valid rules");
        return style;
    }

    /**
     * Only keys passed to setOptions are listed. The style text is never scanned for options, and
     * neither the raster flag nor the clamp mask affects finish.
     */
    @Implementation
    protected String[] getAllOptions() {
        return state().options.keySet().toArray(new String[0]);
    }

    @Implementation
    protected void setOptions(List<String> keys, List<String> values, boolean raster) {
        State s = state();
        for (int i = 0; i < keys.size() && i < values.size(); i++)
            s.options.put(keys.get(i), values.get(i));
        s.raster = raster;
    }

    @Implementation
    protected boolean parseNextBuffer(byte[] buf) {
        state().text.append(new String(buf, StandardCharsets.UTF_8));
        return true;
    }

    /**
     * Nothing is parsed here and the result is always true. Invalid text shows up only when finish
     * builds the style and getError is read.
     */
    @Implementation
    protected boolean parseNextString(String style) {
        state().text.append(style);
        return true;
    }

    @Implementation
    protected void setClampZoomMask(int zoomMask) {
        state().clampZoomMask = zoomMask;
    }

    @Implementation
    protected GLMapError getError() {
        return state().error;
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
