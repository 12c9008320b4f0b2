// Stand-in for the native search engine (libglsearch is not available here): the set of search
// categories. The engine reads them from its data files; none are present here, so the shared set
// is empty.
package globus.glsearch;

import globus.glmap.GLMapLocaleSettings;

import java.util.ArrayList;
import java.util.List;

public class GLSearchCategories {
    private static GLSearchCategories shared;

    private final GLSearchCategory[] top;

    private GLSearchCategories(GLSearchCategory[] top) {
        this.top = top;
    }

    public static synchronized GLSearchCategories getShared() {
        if (shared == null)
            shared = new GLSearchCategories(new GLSearchCategory[0]);
        return shared;
    }

    public GLSearchCategory[] getTop() {
        return top;
    }

    public GLSearchCategory findByIconName(String iconName) {
        for (GLSearchCategory category : all()) {
            if (iconName.equals(category.getIconName()))
                return category;
        }
        return null;
    }

    /**
     * The categories whose localized name starts with one of the words.
     */
    public GLSearchCategory[] getStartedWith(String[] words, GLMapLocaleSettings settings) {
        List<GLSearchCategory> result = new ArrayList<>();
        for (GLSearchCategory category : all()) {
            for (String word : words) {
                if (!word.isEmpty() && category.nameStartsWith(word, settings)) {
                    result.add(category);
                    break;
                }
            }
        }
        return result.toArray(new GLSearchCategory[0]);
    }

    List<GLSearchCategory> all() {
        List<GLSearchCategory> result = new ArrayList<>();
        addAll(top, result);
        return result;
    }

    private static void addAll(GLSearchCategory[] categories, List<GLSearchCategory> out) {
        if (categories == null)
            return;
        for (GLSearchCategory category : categories) {
            out.add(category);
            addAll(category.getChilds(), out);
        }
    }
}
