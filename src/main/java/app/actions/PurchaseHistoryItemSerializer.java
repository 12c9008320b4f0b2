/*
 * kotlinx.serialization serializer for PurchaseHistoryItem, a structure with two string elements,
 * id at index 0 and token at index 1. Deserializing reads elements in whatever order the decoder
 * gives them and records which ones it saw in a bit mask. Serializing always writes both elements
 * in index order.
 */
package app.actions;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class PurchaseHistoryItemSerializer implements GeneratedSerializer {
    public static final PluginGeneratedSerialDescriptor descriptor;
    public static final PurchaseHistoryItemSerializer INSTANCE = new PurchaseHistoryItemSerializer();

    static {
        // INSTANCE is declared above this static block, so it is already set when passed here as
        // the owning serializer. Both elements are added with the optional flag false, which marks
        // them as required.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.PurchaseHistoryItem", INSTANCE, 2);
        generatedDescriptor.addElement("id", false);
        generatedDescriptor.addElement("token", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] typeParametersSerializers() { return new KSerializer[0];
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor generatedDescriptor = descriptor;
        CompositeDecoder input = decoder.beginStructure(generatedDescriptor);
        input.decodeSequentially();
        String id = null;
        String token = null;
        boolean reading = true;
        // Bit 1 means id was read and bit 2 means token was read. For example, a token-only input
        // gives mask 2 with id null, and both fields give 3. The mask and both strings go to the
        // PurchaseHistoryItem constructor.
        int mask = 0;
        // Reads elements until q returns -1. Elements may arrive in any order, and an index other
        // than 0 or 1 throws UnknownFieldException.
        while (reading) {
            int q = input.decodeElementIndex(generatedDescriptor);
            if (q == -1) {
                reading = false;
            } else if (q == 0) {
                id = input.decodeStringElement(generatedDescriptor, 0);
                mask |= 1;
            } else {
                if (q != 1) {
                    throw new UnknownFieldException(q);
                }
                token = input.decodeStringElement(generatedDescriptor, 1);
                mask |= 2;
            }
        }
        // endStructure runs only after the loop sees -1. An UnknownFieldException leaves the loop
        // without reaching it.
        input.endStructure(generatedDescriptor);
        return new PurchaseHistoryItem(mask, id, token);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        PurchaseHistoryItem self = (PurchaseHistoryItem) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(self, "value");
        PluginGeneratedSerialDescriptor serialDesc = descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        // The composite encoder is cast to AbstractEncoder, so an Encoder whose beginStructure
        // returns any other CompositeEncoder type throws ClassCastException here.
        AbstractEncoder elementOutput = (AbstractEncoder) output;
        elementOutput.encodeStringElement(serialDesc, 0, self.id);
        elementOutput.encodeStringElement(serialDesc, 1, self.token);
        output.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // One serializer per element, in the same index order as the descriptor, and both are
        // strings.
        return new KSerializer[]{stringSerializer, stringSerializer};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
