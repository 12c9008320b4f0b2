/*
 * Shared serializer for Kotlin strings, using one "kotlin.String" primitive descriptor of kind
 * STRING. Decoding reads a string straight from the decoder, and encoding writes the value as a
 * string.
 */
package serialization.descriptors;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.PrimitiveKind;

import kotlinx.serialization.KSerializer;

import kotlin.jvm.internal.Intrinsics;

public final class StringSerializer implements KSerializer {
    public static final StringSerializer INSTANCE = new StringSerializer();
    public static final PrimitiveDescriptor descriptor = new PrimitiveDescriptor(
            "kotlin.String",
            PrimitiveKind.STRING.INSTANCE);

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        return decoder.decodeString();
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // The cast runs before the null checks, so a non-String value fails with
        // ClassCastException; a null passes the cast and is then rejected by the value check.
        String stringValue = (String) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(stringValue, "value");
        encoder.encodeString(stringValue);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
