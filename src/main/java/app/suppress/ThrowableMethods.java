/*
 * Finds Throwable.addSuppressed by reflection once, during static initialization, by scanning the
 * public methods for that name with a single Throwable parameter.
 */
package app.suppress;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableMethods {
    // Throwable.addSuppressed(Throwable), or null where the runtime has no such method.
    public static final Method addSuppressed;

    static {
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
        Method method = null;

        for (Method m : methods) {
            if (Intrinsics.areEqual(m.getName(), "addSuppressed")) {
                Class<?>[] parameters = m.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameters, "it.parameterTypes");
                // Any other parameter count yields null here, which never equals Throwable.class,
                // so overloads with other signatures are skipped.
                Class<?> single = parameters.length == 1 ? parameters[0] : null;
                if (Intrinsics.areEqual(single, Throwable.class)) {
                    method = m;
                    // Stops at the first match, so later methods of the same name are not checked.
                    break;
                }
            }
        }

        addSuppressed = method;

        // getSuppressed is looked up as well, but the result is not kept.
        Method getSuppressed = null;
        for (Method value : methods) {
            if (Intrinsics.areEqual(value.getName(), "getSuppressed")) {
                getSuppressed = value;
                break;
            }
        }
    }

}
