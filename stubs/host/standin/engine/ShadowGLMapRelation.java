// Stand-in for the native map engine (libglmap is not available here): a relation (e.g. a hiking
// route) read from its JSON form {"tags": {...}, ...}; it keeps the JSON and the tags.
package standin.engine;

import globus.glmap.GLMapError;
import globus.glmap.GLMapLocaleSettings;
import globus.glmap.GLMapRelation;
import globus.glmap.GLMapValue;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(GLMapRelation.class)
public class ShadowGLMapRelation {
    static final class State {
        JSONObject json = new JSONObject();
        final VectorData tags = new VectorData();
    }

    @RealObject
    private GLMapRelation real;

    private State state() {
        return Handles.of(real, State::new);
    }

    @Implementation
    protected static Object createFromJSONOrError(String json) {
        try {
            State s = new State();
            s.json = new JSONObject(json);
            JSONObject tags = s.json.optJSONObject("tags");
            if (tags != null) {
                Iterator<String> keys = tags.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    s.tags.tags.put(key, String.valueOf(tags.get(key)));
                }
            }
            return ReflectionHelpers.callConstructor(GLMapRelation.class,
                    ReflectionHelpers.ClassParameter.from(long.class, Handles.put(s)));
        } catch (JSONException | RuntimeException e) {
            return ShadowGLMapError.system(GLMapError.EILSEQ, e.getMessage());
        }
    }

    @Implementation
    protected String asJSON() {
        State s = state();
        try {
            JSONObject tags = new JSONObject();
            for (java.util.Map.Entry<String, String> tag : s.tags.tags.entrySet())
                tags.put(tag.getKey(), tag.getValue());
            s.json.put("tags", tags);
        } catch (JSONException ignored) {
        }
        return s.json.toString();
    }

    @Implementation
    protected boolean isEqual(GLMapRelation object) {
        return object != null && asJSON().equals(object.asJSON());
    }

    @Implementation
    protected GLMapValue valueForKey(String key) {
        return state().tags.value(key);
    }

    @Implementation
    protected GLMapValue[] valuesForKey(String key) {
        return state().tags.values(key);
    }

    @Implementation
    protected GLMapValue localizedName(GLMapLocaleSettings settings) {
        return state().tags.localizedName(settings != null ? settings.order : null);
    }

    @Implementation
    protected void setValueForKey(String key, String value) {
        state().tags.setTag(key, value);
    }

    @Implementation
    public int hashCode() {
        return asJSON().hashCode();
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
