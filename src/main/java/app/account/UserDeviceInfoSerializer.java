/*
 * Converts UserDeviceInfo to and from kotlinx.serialization formats through a nine-element
 * descriptor with snake_case serial names. deserialize reads elements in whatever order the
 * decoder yields them, marks each in a presence mask and leaves the required-field check to the
 * UserDeviceInfo constructor. serialize writes the eight strings in descriptor order and writes
 * last_seen only when it is set or the format asks for defaults. The element indexes of the
 * descriptor, the deserialize switch and the serialize calls must stay in step.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class UserDeviceInfoSerializer implements GeneratedSerializer {
    public static final PluginGeneratedSerialDescriptor descriptor;
    /**
     * Static fields initialize in text order, so this instance exists before the static block
     * hands it to the descriptor constructor.
     */
    public static final UserDeviceInfoSerializer instance = new UserDeviceInfoSerializer();

    static {
        // The element count 9 must match the number of addElement calls below.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.database.UserClient.UserDeviceInfo", instance, 9);
        generatedDescriptor.addElement("id", false);
        generatedDescriptor.addElement("app_version", false);
        generatedDescriptor.addElement("country", false);
        generatedDescriptor.addElement("model", false);
        generatedDescriptor.addElement("name", false);
        generatedDescriptor.addElement("language", false);
        generatedDescriptor.addElement("os", false);
        generatedDescriptor.addElement("os_version", false);
        // true marks last_seen as the only optional element; the other eight are required.
        generatedDescriptor.addElement("last_seen", true);
        descriptor = generatedDescriptor;
    }

    /**
     * UserDeviceInfo has no type parameters, so this array is empty.
     */
    @Override
    public final KSerializer[] typeParametersSerializers() { return new KSerializer[0];
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor generatedDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(generatedDescriptor);
        // Its result is not used; elements are always read through the index loop, which copes
        // with any order.
        beginStructure.decodeSequentially();
        // i is the presence mask, with bit 1 << index set per element read; reading only id and os
        // gives 1 | 64 = 65.
        int i = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        String str8 = null;
        Integer num = null;
        boolean z = true;
        while (z) {
            int decodeElementIndex = beginStructure.decodeElementIndex(generatedDescriptor);
            switch (decodeElementIndex) {
                // -1 is CompositeDecoder.DECODE_DONE, the end of the structure.
                case -1:
                    z = false;
                    break;
                case 0:
                    str = beginStructure.decodeStringElement(generatedDescriptor, 0);
                    i |= 1;
                    break;
                case 1:
                    str2 = beginStructure.decodeStringElement(generatedDescriptor, 1);
                    i |= 2;
                    break;
                case 2:
                    str3 = beginStructure.decodeStringElement(generatedDescriptor, 2);
                    i |= 4;
                    break;
                case 3:
                    str4 = beginStructure.decodeStringElement(generatedDescriptor, 3);
                    i |= 8;
                    break;
                case 4:
                    str5 = beginStructure.decodeStringElement(generatedDescriptor, 4);
                    i |= 16;
                    break;
                case 5:
                    str6 = beginStructure.decodeStringElement(generatedDescriptor, 5);
                    i |= 32;
                    break;
                case 6:
                    str7 = beginStructure.decodeStringElement(generatedDescriptor, 6);
                    i |= 64;
                    break;
                case 7:
                    str8 = beginStructure.decodeStringElement(generatedDescriptor, 7);
                    i |= 128;
                    break;
                case 8:
                    // last_seen is read with IntSerializer, and the previous value is passed in. It can
                    // stay null.
                    num = (Integer) beginStructure.decodeNullableSerializableElement(generatedDescriptor, 8, IntSerializer.INSTANCE, num);
                    i |= 256;
                    break;
                // Any index outside 0–8 throws UnknownFieldException instead of being skipped.
                default:
                    throw new UnknownFieldException(decodeElementIndex);
            }
        }
        // The structure is closed before the constructor runs, so a missing field is reported only
        // after all the input has been consumed.
        beginStructure.endStructure(generatedDescriptor);
        // Input with everything except country gives mask 507, which lacks bit 4, so the
        // constructor throws.
        return new UserDeviceInfo(i, str, str2, str3, str4, str5, str6, str7, str8, num);
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        // A null value passes the cast and is rejected by the check below.
        UserDeviceInfo value = (UserDeviceInfo) obj;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        PluginGeneratedSerialDescriptor serialDesc = descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        output.encodeStringElement(serialDesc, 0, value.id);
        output.encodeStringElement(serialDesc, 1, value.appVersion);
        output.encodeStringElement(serialDesc, 2, value.country);
        output.encodeStringElement(serialDesc, 3, value.model);
        output.encodeStringElement(serialDesc, 4, value.name);
        output.encodeStringElement(serialDesc, 5, value.language);
        output.encodeStringElement(serialDesc, 6, value.os);
        output.encodeStringElement(serialDesc, 7, value.osVersion);
        // Asks the format whether optional elements at their default should still be written.
        boolean shouldEncodeElementDefault = output.shouldEncodeElementDefault(serialDesc, 8);
        Integer num = value.lastSeen;
        // A non-null lastSeen is written whatever the format says; a null one only when defaults
        // are encoded.
        if (shouldEncodeElementDefault || num != null) {
            output.encodeNullableSerializableElement(serialDesc, 8, IntSerializer.INSTANCE, num);
        }
        output.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // The order matches the descriptor: eight string serializers, then getNullable(IntSerializer) for the
        // nullable last_seen.
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
