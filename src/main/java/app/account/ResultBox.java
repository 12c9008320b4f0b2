package app.account;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.Result;

/**
 * kotlin.Result in its boxed form, for the Java callbacks that Kotlin code calls with a Result (the
 * (Result) -> Unit callbacks of AccountApi) and for the Java code that hands a Result to Kotlin (a
 * suspend function returning Result, or such a callback). Result is an inline class: its boxing and
 * unboxing methods are named box-impl and unbox-impl, which Java source can't call by name, so they
 * are called by reflection here. The raw form is the value itself, or a Result.Failure made by
 * ResultKt.createFailure.
 */
public final class ResultBox {
    private static final Method BOX;
    private static final Method UNBOX;

    static {
        try {
            BOX = Result.class.getMethod("box-impl", Object.class);
            UNBOX = Result.class.getMethod("unbox-impl");
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ResultBox() {
    }

    /** Boxes a raw result (a value or a Result.Failure) into a kotlin.Result. */
    public static Result box(Object raw) {
        return (Result) call(BOX, null, raw);
    }

    /** The raw form of a boxed kotlin.Result: its value, or its Result.Failure. */
    public static Object unbox(Object boxed) {
        return call(UNBOX, (Result) boxed);
    }

    /** The exception of a raw result, or null when it holds a value. */
    public static Throwable exceptionOrNull(Object raw) {
        return raw instanceof Result.Failure ? ((Result.Failure) raw).exception : null;
    }

    private static Object call(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
