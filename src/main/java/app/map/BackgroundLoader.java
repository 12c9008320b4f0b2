/*
 * Preference key paired with a fallback value; the no-argument form uses key "background-gl-load"
 * with MapStateProvider.glLoadCheck.
 */
package app.map;

import kotlin.jvm.internal.Intrinsics;

public class BackgroundLoader extends PreferenceKey {
    public final Object fallback;

    public BackgroundLoader() {
        super("background-gl-load");
        this.fallback = MapStateProvider.glLoadCheck;
    }

    public BackgroundLoader(Object obj, String str) {
        super(str);
        // The fallback must be non-null.
        Intrinsics.checkNotNullParameter(obj, "default");
        this.fallback = obj;
    }
}
