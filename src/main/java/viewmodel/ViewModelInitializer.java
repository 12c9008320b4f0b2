/*
 * Pairs a class with an initializer function; the constructor takes only the class and always
 * assigns the default from j0_2.d.
 */
package viewmodel;

import androidx.lifecycle.j0_2;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer {
    public final Class<?> clazz;
    public final Function1 initializer;

    public ViewModelInitializer(Class<?> cls) {
        j0_2 defaultInitializer = j0_2.d;
        this.clazz = cls;
        this.initializer = defaultInitializer;
    }
}
