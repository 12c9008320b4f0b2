package serialization.descriptors;

import java.util.ArrayList;

import functions.Cancellable;

import lambdas.BaseLoader;

import serialcore.Descriptor;

import serializers.Serializer;

import serialplugin.DescriptorHashing;

/**
 * One initializer class serves three lazy values; kind 0 computes the hash code, kind 1 the child
 * serializers, and any other kind the type parameter descriptors.
 */
public final class DescriptorInitializer extends BaseLoader implements Cancellable {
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
                return DescriptorHashing.hashCodeOf(generatedDescriptor, (Descriptor[]) generatedDescriptor.typeParameterDescriptors.getValue());
            case 1:
                GeneratedSerializers generatedSerializers = generatedDescriptor.serializers;
                Serializer[] childSerializers;
                // The empty branch keeps the array just fetched. A missing serializers object or a
                // null result falls back to the shared empty array, so getElementDescriptor then
                // throws for every index.
                if (generatedSerializers != null && (childSerializers = generatedSerializers.childSerializers()) != null) {}
                else {
                    childSerializers = DescriptorHelpers.EMPTY_SERIALIZERS;
                }
                return childSerializers;
            default:
                GeneratedSerializers parameterSerializers = generatedDescriptor.serializers;
                ArrayList initialParametersList = null;
                if (parameterSerializers != null) {
                    parameterSerializers.typeParametersSerializers();
                    initialParametersList = new ArrayList(0);
                }
                return DescriptorHelpers.toDescriptorArray(initialParametersList);
        }
    }
}
