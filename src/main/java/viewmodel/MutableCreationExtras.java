/*
 * Copies every entry of the given extras into its own store when built, after rejecting a null
 * source.
 */
package viewmodel;

import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras creationExtras) {
        Intrinsics.checkNotNullParameter(creationExtras, "initialExtras");
        this.a.putAll(creationExtras.a);
    }
}
