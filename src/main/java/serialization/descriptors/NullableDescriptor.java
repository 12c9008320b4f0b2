/*
 * Wraps another descriptor to mark it nullable. Structure, kind, inline flag and every per-element
 * query are passed straight to the original. Only the serial name, which gains a trailing '?', the
 * nullable flag, equality and hash differ.
 */
package serialization.descriptors;

import java.util.List;
import java.util.Set;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.CachedNames;
import kotlinx.serialization.internal.Platform_commonKt;

public final class NullableDescriptor implements SerialDescriptor, CachedNames {
    public final SerialDescriptor original;
    public final String serialName;
    public final Set serialNames;

    public NullableDescriptor(SerialDescriptor original) {
        Intrinsics.checkNotNullParameter(original, "original");
        this.original = original;
        // For example, "kotlin.String" becomes "kotlin.String?".
        this.serialName = original.getSerialName() + '?';
        // Names are computed once here from the original and reused by getSerialNames.
        this.serialNames = Platform_commonKt.cachedSerialNames(original);
    }

    @Override
    public final String getElementName(int index) {
        return this.original.getElementName(index);
    }

    @Override
    public final boolean isInline() {
        return this.original.isInline();
    }

    @Override
    public final int getElementIndex(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return this.original.getElementIndex(name);
    }

    @Override
    public final String getSerialName() {
        return this.serialName;
    }

    @Override
    public final Set getSerialNames() {
        return this.serialNames;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another NullableDescriptor can match, and only when the wrapped descriptors are
        // equal.
        if (!(obj instanceof NullableDescriptor)) {
            return false;
        }
        NullableDescriptor that = (NullableDescriptor) obj;
        return Intrinsics.areEqual(this.original, that.original);
    }

    @Override
    public final boolean isNullable() {
        // Always true, whatever the original reports.
        return true;
    }

    @Override
    public final List getElementAnnotations(int index) {
        return this.original.getElementAnnotations(index);
    }

    @Override
    public final SerialDescriptor getElementDescriptor(int index) {
        return this.original.getElementDescriptor(index);
    }

    @Override
    public final int hashCode() {
        // Multiplying by 31 keeps the wrapper's hash apart from the original's for any nonzero
        // hash, in line with equals treating them as different.
        return this.original.hashCode() * 31;
    }

    @Override
    public final SerialKind getKind() {
        return this.original.getKind();
    }

    @Override
    public final boolean isElementOptional(int index) {
        return this.original.isElementOptional(index);
    }

    @Override
    public final int getElementsCount() {
        return this.original.getElementsCount();
    }

    @Override
    public final String toString() {
        // Uses the original's toString, which can differ from its serial name, and then appends
        // '?'.
        return this.original + "?";
    }
}
