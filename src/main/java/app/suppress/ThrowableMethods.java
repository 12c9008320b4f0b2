package app.suppress;

import java.lang.reflect.Method;

import t5.p_2;

/**
 * Runs once when the class loads; getMethods returns only public methods, inherited ones included.
 */
public abstract class ThrowableMethods {
    // Throwable.addSuppressed(Throwable), or null where the runtime has no such method.
    public static final Method addSuppressed;

    static {
        Method[] methods = Throwable.class.getMethods();
        p_2.p(methods, "throwableMethods");
        Method method = null;

        for (Method m : methods) {
            if (p_2.g(m.getName(), "addSuppressed")) {
                Class<?>[] parameters = m.getParameterTypes();
                p_2.p(parameters, "it.parameterTypes");
                // Any other parameter count yields null here, so only a one-parameter overload can
                // match.
                Class<?> single = parameters.length == 1 ? parameters[0] : null;
                if (p_2.g(single, Throwable.class)) {
                    method = m;
                    break;
                }
            }
        }

        // Stays null when nothing matched; callers must check before invoking.
        addSuppressed = method;

        // getSuppressed is looked up as well, but the result is not kept.
        Method getSuppressed = null;
        for (Method value : methods) {
            if (p_2.g(value.getName(), "getSuppressed")) {
                getSuppressed = value;
                break;
            }
        }
    }

}
