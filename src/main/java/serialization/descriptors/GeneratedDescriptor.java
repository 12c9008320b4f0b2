/*
 * Describes a serializable class with a fixed number of named elements. Elements are registered in
 * order through addElement, and the name-to-index lookup is built only when the last one arrives.
 * Child serializers, type-parameter descriptors and the hash code come lazily from the
 * GeneratedSerializer through DescriptorInitializer. Two descriptors are equal when serial name,
 * type parameters, element count, and each element's serial name and kind all match.
 */
package serialization.descriptors;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.actions.LambdaDispatcher;

import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import kotlin.LazyKt;
import kotlin.ranges.RangesKt;

import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;

import kotlinx.serialization.KSerializer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlinx.serialization.internal.CachedNames;
import kotlinx.serialization.internal.GeneratedSerializer;

public class GeneratedDescriptor implements SerialDescriptor, CachedNames {
    public final int elementCount;
    public final String serialName;
    /**
     * Index of the last element added; -1 before the first addElement call.
     */
    public int position;
    public final GeneratedSerializer serializers;
    public final String[] elementNames;
    public final List[] elementAnnotations;
    public final boolean[] elementOptional;
    public Map indexByName;
    public final Lazy childSerializers;
    public final Lazy typeParameterDescriptors;
    public final Lazy hashCodeValue;

    public GeneratedDescriptor(String serialName, GeneratedSerializer serializers, int elementCount) {
        this.serialName = serialName;
        this.serializers = serializers;
        this.elementCount = elementCount;
        this.position = -1;
        String[] elementNames = new String[elementCount];
        for (int i = 0; i < elementCount; i++) {
            // Placeholder name that getElementName returns for slots addElement has not filled
            // yet.
            elementNames[i] = "[UNINITIALIZED]";
        }
        this.elementNames = elementNames;
        this.elementAnnotations = new List[this.elementCount];
        this.elementOptional = new boolean[this.elementCount];
        // Stays empty until every element is added, so getElementIndex and getSerialNames see
        // nothing before then.
        this.indexByName = MapsKt.emptyMap();
        this.childSerializers = LazyKt.lazy(new DescriptorInitializer(this, 1));
        this.typeParameterDescriptors = LazyKt.lazy(new DescriptorInitializer(this, 2));
        this.hashCodeValue = LazyKt.lazy(new DescriptorInitializer(this, 0));
    }

    @Override
    public final String getElementName(int index) {
        return this.elementNames[index];
    }

    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public final int getElementIndex(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        Integer integer = (Integer) this.indexByName.get(name);
        // -3 is returned for any name not in the map.
        return integer != null ? (int) integer : -3;
    }

    @Override
    public final String getSerialName() {
        return this.serialName;
    }

    @Override
    public final Set getSerialNames() {
        return this.indexByName.keySet();
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this != other) {
            // Only another GeneratedDescriptor can match, so a different SerialDescriptor type
            // with the same shape is unequal.
            if (other instanceof GeneratedDescriptor) {
                SerialDescriptor descriptor = (SerialDescriptor) other;
                String otherSerialName = descriptor.getSerialName();
                if (Intrinsics.areEqual(this.serialName, otherSerialName)) {
                    GeneratedDescriptor that = (GeneratedDescriptor) other;
                    // Compared before the element loop, this forces both descriptors' lazy
                    // type-parameter arrays.
                    if (Arrays.equals((SerialDescriptor[]) typeParameterDescriptors.getValue(), (SerialDescriptor[]) that.typeParameterDescriptors.getValue())) {
                        int otherCount = descriptor.getElementsCount();
                        int count = this.elementCount;
                        if (count == otherCount) {
                            int index = 0;
                            while (true) {
                                if (index >= count) {
                                    return result;
                                }
                                // Element descriptors come from the lazy child serializers, so
                                // comparing also resolves them; the first mismatching index makes
                                // the result false.
                                if (!Intrinsics.areEqual(getElementDescriptor(index).getSerialName(), descriptor.getElementDescriptor(index).getSerialName())
                                        || !Intrinsics.areEqual(getElementDescriptor(index).getKind(), descriptor.getElementDescriptor(index).getKind())) {
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                }
            }
            result = false;
        }
        return result;
    }

    @Override
    public final boolean isNullable() {
        return false;
    }

    @Override
    public final List getElementAnnotations(int index) {
        List annotations = this.elementAnnotations[index];
        // addElement stores null in each slot, so every element reads as the shared empty list.
        return annotations == null ? EmptyList.INSTANCE : annotations;
    }

    @Override
    public final SerialDescriptor getElementDescriptor(int index) {
        KSerializer[] serializers = (KSerializer[]) this.childSerializers.getValue();
        // An index outside 0 until elementCount throws from the array access.
        return serializers[index].getDescriptor();
    }

    @Override
    public int hashCode() {
        // The hash is computed once by the lazy value and reused.
        return ((Number) this.hashCodeValue.getValue()).intValue();
    }

    @Override
    public final SerialKind getKind() {
        return StructureKind.CLASS.INSTANCE;
    }

    @Override
    public final boolean isElementOptional(int index) {
        return this.elementOptional[index];
    }

    @Override
    public final int getElementsCount() {
        return this.elementCount;
    }

    /**
     * There is no bounds check, so calling this more than elementCount times throws
     * ArrayIndexOutOfBoundsException. With elementCount 3, the third call fills index 2 and builds
     * the map; a repeated name keeps the later index.
     */
    public final void addElement(String name, boolean isOptional) {
        int next = position + 1;
        position = next;
        elementNames[next] = name;
        elementOptional[next] = isOptional;
        elementAnnotations[next] = null;
        if (next == elementCount - 1) {
            HashMap hashMap = new HashMap();
            String[] elements = elementNames;
            int length = elements.length;
            for (int index = 0; index < length; index++) {
                String key = elements[index];
                hashMap.put(key, index);
            }
            indexByName = hashMap;
        }
    }

    @Override
    public final String toString() {
        // Joins the element indices 0 until elementCount with ", " between serialName + "(" and
        // ")", with no limit on the count; the dispatcher turns each index into text.
        return CollectionsKt.joinToString(RangesKt.until(0, elementCount), ", ", serialName + "(", ")", -1, "...", new LambdaDispatcher(21, this));
    }
}
