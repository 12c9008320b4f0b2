// Stand-in for the native map engine (libglmap is not available here): the order of languages in
// which names are shown ("native" is the name in the local language) and the unit system.
package globus.glmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class GLMapLocaleSettings {
    public final String[] order;
    public final int unitSystem;

    public GLMapLocaleSettings() {
        this(new String[]{Locale.getDefault().getLanguage(), "native"}, 0);
    }

    public GLMapLocaleSettings(String[] order, int unitSystem) {
        this.order = order;
        this.unitSystem = unitSystem;
    }

    /**
     * "native" followed by the language codes of the locales this system knows, sorted.
     */
    public static List<String> getValidLanguages() {
        TreeSet<String> languages = new TreeSet<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            String language = locale.getLanguage();
            if (!language.isEmpty())
                languages.add(language);
        }
        List<String> result = new ArrayList<>();
        result.add("native");
        result.addAll(languages);
        return result;
    }
}
