/*
 * Builds a Typeface from one font-family object through reflection. getCreateMethod looks up
 * Typeface's factory method for a given family class and makes it callable. createFromFamilies
 * later wraps a single family in a one-element array and invokes that method statically.
 */
package app.typeface;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveTypefaceFactory extends TypefaceFactory {
    /**
     * Relies on familyArrayClass and createFromFamiliesMethod inherited from TypefaceFactory, and
     * passes "sans-serif", -1 and -1 as the remaining arguments. Reflection failures surface as an
     * unchecked RuntimeException.
     */
    @Override
    public final Typeface createFromFamilies(Object family) {
        Typeface typeface;
        try {
            Object familyArray = Array.newInstance(familyArrayClass, 1);
            Array.set(familyArray, 0, family);
            typeface = (Typeface) createFromFamiliesMethod.invoke(null, familyArray, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        return typeface;
    }

    // Resolves the hidden Typeface.createFromFamiliesWithDefault(families[], String, int, int).
    @Override
    public final Method getCreateMethod(Class familyClass) throws NoSuchMethodException {
        Class<Typeface> typefaceClass = Typeface.class;
        // This array exists only to obtain the array class of familyClass, which is the type of
        // the method's first parameter.
        Object familyArray = Array.newInstance(familyClass, 1);
        Class<?>[] createParamTypes = new Class[]{familyArray.getClass(), String.class, Integer.TYPE, Integer.TYPE};
        Method createMethod = typefaceClass.getDeclaredMethod("createFromFamiliesWithDefault", createParamTypes);
        // Without setAccessible, invoking a non-public method throws IllegalAccessException.
        createMethod.setAccessible(true);
        return createMethod;
    }
}
