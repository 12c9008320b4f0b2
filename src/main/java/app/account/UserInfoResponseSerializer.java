/*
 * Converts UserInfoResponse to and from kotlinx.serialization formats as a three-element
 * structure: a required user, an optional nullable subscription and a required devices element.
 * Decoding reads elements in any order, records a presence mask and hands it with the values to
 * the UserInfoResponse constructor. Encoding always writes user and devices, and writes
 * subscription only when set or when the format encodes defaults. The devices serializer is always
 * taken from UserInfoResponse.serializers[2], so decode, encode and childSerializers agree on it.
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

public final class UserInfoResponseSerializer implements GeneratedSerializer {
    public static final PluginGeneratedSerialDescriptor descriptor;
    /**
     * Static fields initialize in text order, so this instance exists before the static block
     * gives it to the descriptor.
     */
    public static final UserInfoResponseSerializer instance = new UserInfoResponseSerializer();

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.database.UserClient.UserInfoResponse", instance, 3);
        generatedDescriptor.addElement("user", false);
        // subscription is the only optional element.
        generatedDescriptor.addElement("subscription", true);
        generatedDescriptor.addElement("devices", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] typeParametersSerializers() { return new KSerializer[0];
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor generatedDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(generatedDescriptor);
        // Read once before the loop; only index 2, the devices serializer, is used.
        KSerializer[] serializerArr = UserInfoResponse.serializers;
        beginStructure.decodeSequentially();
        // Presence mask with bits 1, 2 and 4 for user, subscription and devices; a body with only
        // user and devices gives 5.
        int i = 0;
        UserInfo userInfo = null;
        UserSubscriptionInfo userSubscriptionInfo = null;
        UserDeviceInfo[] userDeviceInfoArr = null;
        boolean z = true;
        while (z) {
            int decodeElementIndex = beginStructure.decodeElementIndex(generatedDescriptor);
            if (decodeElementIndex != -1) {
                if (decodeElementIndex != 0) {
                    if (decodeElementIndex != 1) {
                        if (decodeElementIndex != 2) {
                            // Any index above 2 throws; keys a format chooses to ignore are
                            // skipped before an index is returned.
                            throw new UnknownFieldException(decodeElementIndex);
                        }
                        userDeviceInfoArr = (UserDeviceInfo[]) beginStructure.decodeSerializableElement(generatedDescriptor, 2, serializerArr[2], userDeviceInfoArr);
                        i |= 4;
                    } else {
                        // Decoded as nullable, so an explicit null subscription still sets bit 2
                        // and leaves the field null.
                        userSubscriptionInfo = (UserSubscriptionInfo) beginStructure.decodeNullableSerializableElement(generatedDescriptor, 1, UserSubscriptionInfoSerializer.instance, userSubscriptionInfo);
                        i |= 2;
                    }
                } else {
                    userInfo = (UserInfo) beginStructure.decodeSerializableElement(generatedDescriptor, 0, UserInfoSerializer.instance, userInfo);
                    i |= 1;
                }
            } else {
                z = false;
            }
        }
        // The structure is closed before the constructor sees the mask.
        beginStructure.endStructure(generatedDescriptor);
        return new UserInfoResponse(i, userInfo, userSubscriptionInfo, userDeviceInfoArr);
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        UserInfoResponse value = (UserInfoResponse) obj;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        PluginGeneratedSerialDescriptor serialDesc = descriptor;
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        UserInfoResponse.Companion userInfoResponseCompanion = UserInfoResponse.Companion;
        UserInfoSerializer userInfoSerializer = UserInfoSerializer.instance;
        output.encodeSerializableElement(serialDesc, 0, userInfoSerializer, value.user);
        boolean shouldEncodeElementDefault = output.shouldEncodeElementDefault(serialDesc, 1);
        UserSubscriptionInfo userSubscriptionInfo = value.subscription;
        // A null subscription is left out unless the format encodes defaults.
        if (shouldEncodeElementDefault || userSubscriptionInfo != null) {
            output.encodeNullableSerializableElement(serialDesc, 1, UserSubscriptionInfoSerializer.instance, userSubscriptionInfo);
        }
        // devices has no default check and is written on every call.
        output.encodeSerializableElement(serialDesc, 2, UserInfoResponse.serializers[2], value.devices);
        output.endStructure(serialDesc);
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializer[] serializerArr = UserInfoResponse.serializers;
        // Element 1 is wrapped with getNullable to match its nullable decoding; elements 0 and 2
        // are not.
        return new KSerializer[]{UserInfoSerializer.instance, BuiltinSerializersKt.getNullable(UserSubscriptionInfoSerializer.instance), serializerArr[2]};
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
