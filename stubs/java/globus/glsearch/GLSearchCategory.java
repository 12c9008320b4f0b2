// Stand-in for the native search engine (libglsearch is not available here): a category of places
// (e.g. cafes), with its icon, localized names, the tags that mark its objects, and subcategories.
package globus.glsearch;

import globus.glmap.GLMapLocaleSettings;
import globus.glmap.GLMapValue;
import globus.glmap.GLMapVectorObject;

import java.util.Map;

public class GLSearchCategory {
    private final String iconName;
    private final Map<String, String> names;
    private final Map<String, String> tags;
    private final GLSearchCategory[] childs;

    GLSearchCategory(String iconName, Map<String, String> names, Map<String, String> tags, GLSearchCategory[] childs) {
        this.iconName = iconName;
        this.names = names;
        this.tags = tags;
        this.childs = childs;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * The name in the first language of the settings' order that the category has.
     */
    public GLMapValue localizedName(GLMapLocaleSettings settings) {
        for (String language : settings.order) {
            String name = names.get(language);
            if (name != null)
                return new GLMapValue(name);
        }
        String name = names.get("en");
        return name == null ? null : new GLMapValue(name);
    }

    public GLSearchCategory[] getChilds() {
        return childs;
    }

    /**
     * Tags the object as a member of this category.
     */
    public void fillObjectCategory(GLMapVectorObject object) {
        for (Map.Entry<String, String> tag : tags.entrySet())
            object.setValueForKey(tag.getKey(), tag.getValue());
    }

    boolean matches(GLMapVectorObject object) {
        if (tags.isEmpty())
            return false;
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            GLMapValue value = object.valueForKey(tag.getKey());
            if (value == null || !tag.getValue().equals(value.getString()))
                return false;
        }
        return true;
    }

    boolean nameStartsWith(String word, GLMapLocaleSettings settings) {
        GLMapValue name = localizedName(settings);
        return name != null && name.getString() != null
                && name.getString().toLowerCase().startsWith(word.toLowerCase());
    }
}
