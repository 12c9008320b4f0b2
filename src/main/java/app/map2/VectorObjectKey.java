package app.map2;

import globus.glmap.GLMapVectorObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selection key for one vector object. Equality and hash defer entirely to the object's own equals
 * and hashCode.
 */
public final class VectorObjectKey extends SelectedObject {
    public final GLMapVectorObject vectorObject;

    public VectorObjectKey(GLMapVectorObject gLMapVectorObject) {
        Intrinsics.checkNotNullParameter(gLMapVectorObject, "vectorObject");
        this.vectorObject = gLMapVectorObject;
    }

    public boolean equals(Object other) {
        return (other instanceof VectorObjectKey) && Intrinsics.areEqual(this.vectorObject, ((VectorObjectKey) other).vectorObject);
    }

    public int hashCode() {
        return this.vectorObject.hashCode();
    }
}
