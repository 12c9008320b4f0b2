/*
 * Converts AuthResponse to and from kotlinx.serialization structures such as JSON. The static
 * block builds one shared instance and a descriptor with two required elements: token at index 0
 * and user at index 1. AuthResponse also uses that descriptor in its missing-field error.
 * deserialize walks the element indices, records each field it sees as a bit, and hands the mask
 * to the AuthResponse constructor, which checks it. serialize writes both elements in index order
 * and delegates user to UserInfoSerializer.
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
import kotlinx.serialization.internal.StringSerializer;

public final class AuthResponseSerializer implements GeneratedSerializer {
    public static final AuthResponseSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        AuthResponseSerializer authResponseSerializer = new AuthResponseSerializer();
        instance = authResponseSerializer;
        // The serial name is what descriptors and errors report, not this Java class name. The 2
        // is the element count, which the two addElement calls fill.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.database.UserClient.AuthResponse", authResponseSerializer, 2);
        generatedDescriptor.addElement("token", false);
        generatedDescriptor.addElement("user", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // The order matches the descriptor indices: StringSerializer for token at 0 and
        // UserInfoSerializer for user at 1.
        return new KSerializer[]{StringSerializer.INSTANCE, UserInfoSerializer.instance};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor descriptor = AuthResponseSerializer.descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
        // The return value is ignored, so decoding always goes through the index loop below, which
        // accepts the fields in any order.
        beginStructure.decodeSequentially();
        boolean decodeSequentially = true;
        // One bit per decoded field
        int mask = 0;
        String token = null;
        UserInfo userInfo = null;
        // The loop runs until the decoder returns -1. If token appears twice, the later value wins
        // and its bit is simply set again.
        while (decodeSequentially) {
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
            if (decodeElementIndex == -1) {
                decodeSequentially = false;
            } else if (decodeElementIndex == 0) {
                token = beginStructure.decodeStringElement(descriptor, 0);
                mask |= 1;
            } else if (decodeElementIndex != 1) {
                // Any index other than -1, 0 or 1 aborts decoding.
                throw new UnknownFieldException(decodeElementIndex);
            } else {
                // The earlier userInfo is passed as the previous value, so a repeated user element
                // is decoded with it available.
                userInfo = (UserInfo) beginStructure.decodeSerializableElement(descriptor, 1, UserInfoSerializer.instance, userInfo);
                mask |= 2;
            }
        }
        beginStructure.endStructure(descriptor);
        // A missing field arrives here as null with its bit clear, and the constructor rejects it.
        return new AuthResponse(mask, token, userInfo);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() { return new KSerializer[0];
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        AuthResponse authResponse = (AuthResponse) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(authResponse, "value");
        final PluginGeneratedSerialDescriptor descriptor = AuthResponseSerializer.descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
        // Token is written first at index 0 and user at index 1, matching the descriptor.
        beginStructure.encodeStringElement(descriptor, 0, authResponse.token);
        beginStructure.encodeSerializableElement(descriptor, 1, UserInfoSerializer.instance, authResponse.user);
        beginStructure.endStructure(descriptor);
    }

}
