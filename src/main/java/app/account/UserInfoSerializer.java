/*
 * Converts UserInfo to and from kotlinx.serialization formats as a three-element structure of
 * email, name and picture. Decoding reads elements in any order, taking email as a plain string
 * and name and picture as nullable strings, and passes a presence mask to the UserInfo
 * constructor, which enforces that email is present. Encoding always writes email, and writes name
 * or picture only when non-null or when the format encodes defaults.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class UserInfoSerializer implements GeneratedSerializer {
    public static final PluginGeneratedSerialDescriptor descriptor;
    /**
     * Static fields initialize in text order, so this instance exists before the static block
     * gives it to the descriptor.
     */
    public static final UserInfoSerializer instance = new UserInfoSerializer();

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.database.UserClient.UserInfo", instance, 3);
        generatedDescriptor.addElement("email", false);
        // name and picture are optional, leaving email as the only required element, the same
        // single required bit the UserInfo constructor checks.
        generatedDescriptor.addElement("name", true);
        generatedDescriptor.addElement("picture", true);
        descriptor = generatedDescriptor;
    }

    /**
     * UserInfo has no type parameters, so this array is empty.
     */
    @Override
    public final KSerializer[] typeParametersSerializers() { return new KSerializer[0];
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor generatedDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(generatedDescriptor);
        // Its result is not used; the index loop below reads elements in any order.
        beginStructure.decodeSequentially();
        // Presence mask: 1 for email, 2 for name, 4 for picture; email plus picture gives 5.
        int i = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        boolean z = true;
        while (z) {
            int decodeElementIndex = beginStructure.decodeElementIndex(generatedDescriptor);
            // -1 is CompositeDecoder.DECODE_DONE and ends the loop.
            if (decodeElementIndex != -1) {
                if (decodeElementIndex != 0) {
                    if (decodeElementIndex != 1) {
                        if (decodeElementIndex != 2) {
                            // Any index other than 0–2 throws UnknownFieldException.
                            throw new UnknownFieldException(decodeElementIndex);
                        }
                        // An explicit null picture sets bit 4 and stores null, the same end state
                        // as an absent picture.
                        str3 = (String) beginStructure.decodeNullableSerializableElement(generatedDescriptor, 2, StringSerializer.INSTANCE, str3);
                        i |= 4;
                    } else {
                        str2 = (String) beginStructure.decodeNullableSerializableElement(generatedDescriptor, 1, StringSerializer.INSTANCE, str2);
                        i |= 2;
                    }
                } else {
                    // email alone is read without a nullable path.
                    str = beginStructure.decodeStringElement(generatedDescriptor, 0);
                    i |= 1;
                }
            } else {
                z = false;
            }
        }
        beginStructure.endStructure(generatedDescriptor);
        return new UserInfo(i, str, str2, str3);
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        UserInfo value = (UserInfo) obj;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        PluginGeneratedSerialDescriptor serialDesc = descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        output.encodeStringElement(serialDesc, 0, value.email);
        // Asks the format whether an optional element at its default should still be written; a
        // non-null name is written either way.
        boolean shouldEncodeElementDefault = output.shouldEncodeElementDefault(serialDesc, 1);
        String str = value.name;
        if (shouldEncodeElementDefault || str != null) {
            output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, str);
        }
        boolean shouldEncodeElementDefault2 = output.shouldEncodeElementDefault(serialDesc, 2);
        String str2 = value.picture;
        if (shouldEncodeElementDefault2 || str2 != null) {
            output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, str2);
        }
        output.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer)};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
