/*
 * Converts UpdateStateRequest to and from the kotlinx.serialization encoding as a structure of
 * eight elements named device_info through user_token. Elements 0 and 1 are required and 2 to 7
 * are optional. serialize always writes the two required elements and writes each optional one
 * when it is non-null or the encoder asks for defaults. deserialize accepts elements in any order,
 * records each index it sees as a bit in seenMask, and passes the mask to the mask constructor,
 * which enforces the required pair. Element numbers must agree across the descriptor, serialize,
 * deserialize and both childSerializers arrays.
 */
package app.actions;

import java.util.List;
import java.util.Map;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import serialization.descriptors.GeneratedDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import serialization.descriptors.StringSerializer;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.descriptors.SerialDescriptor;

public final class UpdateStateRequestSerializer implements GeneratedSerializer {
    /**
     * Must be declared before descriptor, because createDescriptor passes INSTANCE and static
     * fields initialize in textual order; swapping the two would hand it null.
     */
    public static final UpdateStateRequestSerializer INSTANCE = new UpdateStateRequestSerializer();
    public static final GeneratedDescriptor descriptor = createDescriptor();

    @Override
    public final KSerializer[] typeParametersSerializers() { return new KSerializer[0]; }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // A value of any other type throws ClassCastException.
        UpdateStateRequest request = (UpdateStateRequest) value;
        GeneratedDescriptor desc = UpdateStateRequestSerializer.descriptor;
        CompositeEncoder structure = encoder.beginStructure(desc);
        // The element writes go through this cast, so a structure encoder that is not an
        // AbstractEncoder throws ClassCastException here.
        AbstractEncoder output = (AbstractEncoder) structure;
        output.encodeSerializableElement(desc, 0, UpdateStateDeviceInfoSerializer.INSTANCE, request.deviceInfo);
        output.encodeStringElement(desc, 1, request.deviceId);
        KSerializer[] childSerializers = UpdateStateRequest.childSerializers;
        // Optional elements are written when defaults are encoded or the value is set
        if (output.shouldEncodeElementDefault(desc, 2) || request.sessionStats != null) {
            // The nullable form is used so that a null value can still be written when defaults
            // are forced.
            output.encodeNullableSerializableElement(desc, 2, childSerializers[2], request.sessionStats);
        }
        if (output.shouldEncodeElementDefault(desc, 3) || request.purchases != null) {
            output.encodeNullableSerializableElement(desc, 3, childSerializers[3], request.purchases);
        }
        if (output.shouldEncodeElementDefault(desc, 4) || request.subscriptions != null) {
            output.encodeNullableSerializableElement(desc, 4, childSerializers[4], request.subscriptions);
        }
        if (output.shouldEncodeElementDefault(desc, 5) || request.signedData != null) {
            // The string elements use StringSerializer directly, because slots 5 to 7 of
            // UpdateStateRequest.childSerializers are null.
            output.encodeNullableSerializableElement(desc, 5, StringSerializer.INSTANCE, request.signedData);
        }
        if (output.shouldEncodeElementDefault(desc, 6) || request.signature != null) {
            output.encodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, request.signature);
        }
        if (output.shouldEncodeElementDefault(desc, 7) || request.userToken != null) {
            output.encodeNullableSerializableElement(desc, 7, StringSerializer.INSTANCE, request.userToken);
        }
        structure.endStructure(desc);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        GeneratedDescriptor desc = UpdateStateRequestSerializer.descriptor;
        CompositeDecoder structure = decoder.beginStructure(desc);
        KSerializer[] childSerializers = UpdateStateRequest.childSerializers;
        // Its result is not used; elements are always read through decodeElementIndex.
        structure.decodeSequentially();
        UpdateStateDeviceInfo deviceInfo = null;
        String deviceId = null;
        Map sessionStats = null;
        List purchases = null;
        List subscriptions = null;
        String signedData = null;
        String signature = null;
        String userToken = null;
        boolean reading = true;
        // Gets one bit per element index seen, and the mask constructor checks it.
        int seenMask = 0;
        while (reading) {
            int index = structure.decodeElementIndex(desc);
            switch (index) {
                // -1 marks the end of the structure and stops the loop.
                case -1:
                    reading = false;
                    continue;
                case 0:
                    // The current value is passed as the previous value, so an element that
                    // repeats is decoded with the earlier value available.
                    deviceInfo = (UpdateStateDeviceInfo) structure.decodeSerializableElement(desc, 0, UpdateStateDeviceInfoSerializer.INSTANCE, deviceInfo);
                    // A repeated element only sets the same bit again.
                    seenMask |= 1;
                    continue;
                case 1:
                    deviceId = structure.decodeStringElement(desc, 1);
                    seenMask |= 2;
                    continue;
                case 2:
                    sessionStats = (Map) structure.decodeNullableSerializableElement(desc, 2, childSerializers[2], sessionStats);
                    // An explicit null still sets the bit, and ends up the same as an absent
                    // element.
                    seenMask |= 4;
                    continue;
                case 3:
                    purchases = (List) structure.decodeNullableSerializableElement(desc, 3, childSerializers[3], purchases);
                    seenMask |= 8;
                    continue;
                case 4:
                    subscriptions = (List) structure.decodeNullableSerializableElement(desc, 4, childSerializers[4], subscriptions);
                    seenMask |= 0x10;
                    continue;
                case 5:
                    signedData = (String) structure.decodeNullableSerializableElement(desc, 5, StringSerializer.INSTANCE, signedData);
                    seenMask |= 0x20;
                    continue;
                case 6:
                    signature = (String) structure.decodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, signature);
                    seenMask |= 0x40;
                    continue;
                case 7:
                    userToken = (String) structure.decodeNullableSerializableElement(desc, 7, StringSerializer.INSTANCE, userToken);
                    seenMask |= 0x80;
                    continue;
                default:
                    // Any index other than -1 or 0 to 7 aborts decoding.
                    throw new UnknownFieldException(index);
            }
        }
        structure.endStructure(desc);
        // Missing required fields are detected only here, after the structure closes. For example,
        // input with only device_id gives a mask of 2, and since 2 & 3 is not 3 the constructor
        // throws.
        return new UpdateStateRequest(seenMask, deviceInfo, deviceId, sessionStats, purchases, subscriptions, signedData, signature, userToken);
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializer[] childSerializers = UpdateStateRequest.childSerializers;
        // Describes every element: the required ones as non-null, and the optional ones wrapped
        // with getNullable, reusing slots 2 to 4 of UpdateStateRequest.childSerializers.
        KSerializer[] serializers = new KSerializer[8];
        serializers[0] = UpdateStateDeviceInfoSerializer.INSTANCE;
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        serializers[1] = stringSerializer;
        serializers[2] = BuiltinSerializersKt.getNullable(childSerializers[2]);
        serializers[3] = BuiltinSerializersKt.getNullable(childSerializers[3]);
        serializers[4] = BuiltinSerializersKt.getNullable(childSerializers[4]);
        serializers[5] = BuiltinSerializersKt.getNullable(stringSerializer);
        serializers[6] = BuiltinSerializersKt.getNullable(stringSerializer);
        serializers[7] = BuiltinSerializersKt.getNullable(stringSerializer);
        return serializers;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    private static GeneratedDescriptor createDescriptor() {
        // The descriptor takes the serial name, INSTANCE as its serializer and 8 elements. The
        // order of the addElement calls sets element indexes 0 to 7.
        GeneratedDescriptor generatedDescriptor = new GeneratedDescriptor("com.garvobex.galileo.UpdateStateRequest", INSTANCE, 8);
        // The boolean marks an element as optional: false for the two required elements, true for
        // the other six.
        generatedDescriptor.addElement("device_info", false);
        generatedDescriptor.addElement("device_id", false);
        generatedDescriptor.addElement("session_stats", true);
        generatedDescriptor.addElement("purchases", true);
        generatedDescriptor.addElement("subscriptions", true);
        generatedDescriptor.addElement("signed_data", true);
        generatedDescriptor.addElement("signature", true);
        generatedDescriptor.addElement("user_token", true);
        return generatedDescriptor;
    }
}
