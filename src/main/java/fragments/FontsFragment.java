package fragments;

import kotlin.jvm.internal.ReflectionFactory;

/** Kotlin's reflection factory, through which ToolbarView's property references are made. */
public final class FontsFragment {
    public static final ReflectionFactory factory = new ReflectionFactory();

    private FontsFragment() {
    }
}
