package androidx.activity;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

/**
 * Small shared helpers the code calls under this name: the property references of delegated
 * settings and string joining.
 */
public final class h_2 {
    /** The reference to the read-only property name (JVM getter signature) of owner. */
    public static PropertyReference1Impl o(Class<?> owner, String name, String signature) {
        PropertyReference1Impl reference = new PropertyReference1Impl(owner, name, signature, 0);
        Reflection.property1(reference);
        return reference;
    }

    public static String s(String first, Object second) {
        return first + second;
    }

    public static String t(String first, String second) {
        return first + second;
    }

    public static String B(String first, String second, String third) {
        return first + second + third;
    }

    public static String v(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
