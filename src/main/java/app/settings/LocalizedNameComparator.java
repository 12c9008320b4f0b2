package app.settings;

import globus.glmap.GLMapInfo;
import globus.glmap.GLMapLocaleSettings;
import globus.glsearch.GLSearch;

/**
 * Orders GLMapInfo by name, localized with the given settings and compared through the collator
 * handle.
 */
public final class LocalizedNameComparator extends g6.i_2 implements f6.p_2 {

    public final long collator;

    public final GLMapLocaleSettings localeSettings;

    public LocalizedNameComparator(long collator, GLMapLocaleSettings gLMapLocaleSettings) {
        super(2);
        this.collator = collator;
        this.localeSettings = gLMapLocaleSettings;
    }

    @Override
    public final Object g(Object first, Object second) {
        // Both arguments must be GLMapInfo, or these casts throw.
        GLMapInfo info = (GLMapInfo) first;
        GLMapInfo other = (GLMapInfo) second;
        GLMapLocaleSettings gLMapLocaleSettings = this.localeSettings;
        return GLSearch.Collate(this.collator, info.getLocalizedName(gLMapLocaleSettings), other.getLocalizedName(gLMapLocaleSettings));
    }
}
