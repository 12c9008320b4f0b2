// Stand-in for the native map engine (libglmap is not available here): an object holding
// key/value tags (vector objects, relations).
package globus.glmap;

public interface GLMapTagsContainer {
    GLMapValue valueForKey(String key);

    GLMapValue[] valuesForKey(String key);

    GLMapValue localizedName(GLMapLocaleSettings settings);

    void setValueForKey(String key, String value);
}
