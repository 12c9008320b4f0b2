/*
 * Reads and writes an UpdateStateDeviceInfo as a structure of seven string elements for
 * kotlinx.serialization. One descriptor, built once in the static block, fixes each element's name
 * and index. serialize writes the fields at those indices. deserialize reads the elements back in
 * any order into an array by index, and passes the object's constructor a mask of the indices it
 * saw.
 */
package app.actions;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Serializer for UpdateStateDeviceInfo: seven required string elements, in the order of its
 * deserialization constructor.
 */
public final class UpdateStateDeviceInfoSerializer implements GeneratedSerializer {
    public static final PluginGeneratedSerialDescriptor descriptor;
    /**
     * Static initializers run in textual order, so this instance exists before the block below
     * hands it to the descriptor; moving this line below the block would pass null there.
     */
    public static final UpdateStateDeviceInfoSerializer INSTANCE = new UpdateStateDeviceInfoSerializer();

    static {
        // Each element's index is its order of addition here, and serialize, deserialize and the
        // constructor's arguments use the same order; false marks every element as not optional.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.DeviceInfo", INSTANCE, 7);
        generatedDescriptor.addElement("app_version", false);
        generatedDescriptor.addElement("country", false);
        generatedDescriptor.addElement("language", false);
        generatedDescriptor.addElement("name", false);
        generatedDescriptor.addElement("model", false);
        generatedDescriptor.addElement("os", false);
        generatedDescriptor.addElement("os_version", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] typeParametersSerializers() {
        // The type has no type parameters.
        return new KSerializer[0];
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor generatedDescriptor = descriptor;
        CompositeDecoder input = decoder.beginStructure(generatedDescriptor);
        String[] values = new String[7];
        int mask = 0;
        // Bit n marks element n; the constructor requires all seven.
        while (true) {
            int index = input.decodeElementIndex(generatedDescriptor);
            // -1 is the decoder's end-of-structure marker.
            if (index == -1) {
                break;
            }
            // Any other index outside 0..6 has no slot in values and is rejected.
            if (index < 0 || index > 6) {
                throw new UnknownFieldException(index);
            }
            values[index] = input.decodeStringElement(generatedDescriptor, index);
            // Example: if only app_version and os arrive, bits 0 and 5 are set, giving mask 33;
            // the other five slots stay null.
            mask |= 1 << index;
        }
        input.endStructure(generatedDescriptor);
        // Arguments follow descriptor order, index 0 to 6.
        return new UpdateStateDeviceInfo(mask, values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // The cast comes before the null checks, so a value of another type fails here with a
        // ClassCastException.
        UpdateStateDeviceInfo self = (UpdateStateDeviceInfo) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(self, "value");
        PluginGeneratedSerialDescriptor serialDesc = descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        output.encodeStringElement(serialDesc, 0, self.appVersion);
        output.encodeStringElement(serialDesc, 1, self.country);
        output.encodeStringElement(serialDesc, 2, self.language);
        output.encodeStringElement(serialDesc, 3, self.name);
        output.encodeStringElement(serialDesc, 4, self.model);
        output.encodeStringElement(serialDesc, 5, self.os);
        output.encodeStringElement(serialDesc, 6, self.osVersion);
        output.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // One string serializer per element, in element order.
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer,
                stringSerializer, stringSerializer, stringSerializer};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
