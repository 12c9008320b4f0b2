package fragments;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

/** A property of a class, by name and JVM getter signature, as ToolbarView names its slots. */
public class DetailFragment extends MutablePropertyReference1Impl {
    public DetailFragment(Class owner, String name, String signature) {
        super(owner, name, signature, 0);
    }
}
