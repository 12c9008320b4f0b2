/*
 * Serializes the field-less UserClient class for kotlinx.serialization. Its descriptor has zero
 * elements, so an encoded UserClient is an empty structure and decoding yields a new UserClient.
 * The static block creates a single instance and descriptor once, and getDescriptor and both
 * directions share them.
 */
package app.account;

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

public final class UserClientSerializer implements GeneratedSerializer {
    public static final UserClientSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        UserClientSerializer userClientSerializer = new UserClientSerializer();
        instance = userClientSerializer;
        // The element count is 0 and no addElement calls follow, which matches the empty
        // childSerializers.
        descriptor = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.database.UserClient", userClientSerializer, 0);
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[0];
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor descriptor = UserClientSerializer.descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
        // Its result is ignored; the loop below ends as soon as the decoder reports -1.
        beginStructure.decodeSequentially();
        boolean decodeSequentially = true;
        // The class has no fields, so any element index other than the end marker is unknown
        while (decodeSequentially) {
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
            if (decodeElementIndex == -1) {
                decodeSequentially = false;
            } else {
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        beginStructure.endStructure(descriptor);
        // Nothing read from the input reaches the new object, so every decoded UserClient is a
        // fresh instance.
        return new UserClient();
    }

    @Override
    public final KSerializer[] typeParametersSerializers() { return new KSerializer[0];
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        UserClient userClient = (UserClient) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(userClient, "value");
        final PluginGeneratedSerialDescriptor descriptor = UserClientSerializer.descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
        AccountApi accountApi = UserClient.Companion;
        // The structure is ended right after it begins, so a UserClient is written as an empty
        // object, {} in JSON.
        beginStructure.endStructure(descriptor);
    }

}
