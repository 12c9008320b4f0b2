/*
 * Orders two GLMapInfo entries by their names under the given locale settings, returning what
 * GLSearch.Collate gives for the collator value and both names. The constructor declares arity 2
 * to Lambda, so an instance can serve as the Function2 that FunctionComparator wraps.
 */
package app.settings;

import globus.glmap.GLMapInfo;
import globus.glmap.GLMapLocaleSettings;
import globus.glsearch.GLSearch;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class LocalizedNameComparator extends Lambda implements Function2 {

    public final long collator;

    public final GLMapLocaleSettings localeSettings;

    public LocalizedNameComparator(long collator, GLMapLocaleSettings gLMapLocaleSettings) {
        super(2);
        this.collator = collator;
        this.localeSettings = gLMapLocaleSettings;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Arguments that are not GLMapInfo throw ClassCastException.
        GLMapInfo info = (GLMapInfo) first;
        GLMapInfo other = (GLMapInfo) second;
        GLMapLocaleSettings gLMapLocaleSettings = this.localeSettings;
        return GLSearch.Collate(this.collator, info.getLocalizedName(gLMapLocaleSettings), other.getLocalizedName(gLMapLocaleSettings));
    }
}
