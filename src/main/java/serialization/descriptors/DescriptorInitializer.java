/*
 * Lazy initializer for the three cached values of GeneratedDescriptor, chosen by kind: 0 computes
 * the hash code, 1 the child serializers, and any other value the type-parameter descriptors.
 * GeneratedDescriptor wraps each instance in a Lazy, so each branch runs at most once per
 * descriptor.
 */
package serialization.descriptors;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.KSerializer;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptorKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.Platform_commonKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

public final class DescriptorInitializer extends Lambda implements Function0 {
    public final int kind;
    public final GeneratedDescriptor owner;

    public DescriptorInitializer(GeneratedDescriptor owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        GeneratedDescriptor generatedDescriptor = this.owner;
        switch (kind) {
            case 0:
                // Reading the type parameters here forces the kind 2 value first, so the hash
                // depends on that value being computed.
                return PluginGeneratedSerialDescriptorKt.hashCodeImpl(generatedDescriptor, (SerialDescriptor[]) generatedDescriptor.typeParameterDescriptors.getValue());
            case 1:
                GeneratedSerializer generatedSerializers = generatedDescriptor.serializers;
                KSerializer[] childSerializers;
                // The empty branch keeps the serializers returned; without a serializer, or when
                // it returns null, the shared empty array is used instead.
                if (generatedSerializers != null && (childSerializers = generatedSerializers.childSerializers()) != null) {}
                else {
                    childSerializers = PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
                }
                return childSerializers;
            default:
                GeneratedSerializer parameterSerializers = generatedDescriptor.serializers;
                ArrayList initialParametersList = null;
                // Without a serializer the list stays null; otherwise it holds one descriptor per
                // type parameter, in order.
                if (parameterSerializers != null) {
                    KSerializer[] typeSerializers = parameterSerializers.typeParametersSerializers();
                    initialParametersList = new ArrayList(typeSerializers.length);
                    for (KSerializer typeSerializer : typeSerializers) {
                        initialParametersList.add(typeSerializer.getDescriptor());
                    }
                }
                return Platform_commonKt.compactArray(initialParametersList);
        }
    }
}
