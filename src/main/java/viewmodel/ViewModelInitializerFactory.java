/*
 * View-model factory that creates an instance by finding the initializer registered for the
 * requested class and invoking it with the creation extras, while the extras-free method a always
 * throws.
 */
package viewmodel;

import androidx.lifecycle.o0_2;
import androidx.lifecycle.q0_2;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelInitializerFactory implements q0_2 {
    public final ViewModelInitializer[] initializers;

    public ViewModelInitializerFactory(ViewModelInitializer... initializerArr) {
        Intrinsics.checkNotNullParameter(initializerArr, "initializers");
        this.initializers = initializerArr;
    }

    @Override
    public final o0_2 a(Class cls) {
        // Callers must use b, which takes the extras.
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    @Override
    public final o0_2 b(Class cls, MutableCreationExtras creationExtras) {
        o0_2 t = null;
        // the last initializer registered for the class wins
        for (ViewModelInitializer viewModelInitializer : this.initializers) {
            if (Intrinsics.areEqual(viewModelInitializer.clazz, cls)) {
                Object create = viewModelInitializer.initializer.invoke(creationExtras);
                // A result that is not an o0_2 becomes null, so a final matching initializer
                // returning anything else ends in the exception even if an earlier match
                // succeeded.
                t = create instanceof o0_2 ? (o0_2) create : null;
            }
        }
        if (t != null) {
            return t;
        }
        throw new IllegalArgumentException("No initializer set for given class " + cls.getName());
    }
}
