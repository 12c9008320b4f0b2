package serialization.descriptors;

import encoding.ValueDecoder;
import encoding.ValueEncoder;

import serialcore.Descriptor;
import serialcore.PrimitiveKinds;

import serializers.Serializer;

import support.Checks;

/**
 * Shared serializer for string values. Every use returns the same static descriptor, named
 * "kotlin.String" with the STRING kind.
 */
public final class StringSerializer implements Serializer {
    public static final StringSerializer INSTANCE = new StringSerializer();
    public static final PrimitiveDescriptor descriptor = new PrimitiveDescriptor(
            "kotlin.String",
            PrimitiveKinds.STRING);

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        Checks.checkNotNullParameter(decoder, "decoder");
        return decoder.decodeString();
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object value) {
        // The cast runs before the checks. A non-String value fails with ClassCastException; a
        // null value passes the cast and is rejected by the check.
        String stringValue = (String) value;
        Checks.checkNotNullParameter(encoder, "encoder");
        Checks.checkNotNullParameter(stringValue, "value");
        encoder.encodeString(stringValue);
    }

    @Override
    public final Descriptor getDescriptor() {
        return descriptor;
    }
}
