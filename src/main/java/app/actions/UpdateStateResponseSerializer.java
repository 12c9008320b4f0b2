/*
 * Converts UpdateStateResponse to and from a kotlinx.serialization format through a fixed
 * eight-element descriptor. deserialize reads elements in whatever order the decoder reports them
 * and records which ones arrived in a bitmask. It passes that mask to UpdateStateResponse's
 * constructor, which enforces the two required elements. serialize always writes product_ids and
 * default_product_index, and writes each optional element only when it is non-null or the encoder
 * asks for defaults. The descriptor, childSerializers and UpdateStateResponse.CHILD_SERIALIZERS
 * must agree on element positions.
 */
package app.actions;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Reads and writes UpdateStateResponse one element at a time. Element indices 0–7 follow the order
 * the names are registered in the static block, and the seen bits in b use the same numbering.
 */
public final class UpdateStateResponseSerializer implements GeneratedSerializer {
    public static final UpdateStateResponseSerializer INSTANCE = new UpdateStateResponseSerializer();
    public static final PluginGeneratedSerialDescriptor DESCRIPTOR;

    @Override
    public final KSerializer[] typeParametersSerializers() { return new KSerializer[0];
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor descriptor = DESCRIPTOR;
        CompositeDecoder input = decoder.beginStructure(descriptor);
        KSerializer[] childSerializers = UpdateStateResponse.CHILD_SERIALIZERS;
        input.decodeSequentially();
        // Each local starts as null, or 0 for the index. An element that never arrives reaches the
        // constructor in that state, with its seen bit clear.
        ActiveProduct activeProduct = null;
        List productIds = null;
        Boolean isInBillingRetryPeriod = null;
        Boolean invalidUserToken = null;
        Boolean resendReceipt = null;
        License license = null;
        Boolean showNotice = null;
        // The loop runs until q returns -1. Any index outside 0–7 throws UnknownFieldException, so input with
        // elements this descriptor doesn't list is rejected.
        int reading = 1;
        // bit n is set once element n has been read
        int seen = 0;
        // Stays 0 when default_product_index is missing; the constructor then throws because bit 2
        // is clear.
        int defaultProductIndex = 0;
        while (reading != 0) {
            // The input sets the order of elements, not the descriptor. Each read passes the value
            // held so far back to the decoder.
            int index = input.decodeElementIndex(descriptor);
            switch (index) {
                case -1:
                    reading = 0;
                    break;
                case 0:
                    // Reading an element sets its bit even when the decoded value is null, so an
                    // explicit null counts as present.
                    activeProduct = (ActiveProduct) input.decodeNullableSerializableElement(descriptor, 0, ActiveProductSerializer.INSTANCE, activeProduct);
                    seen |= 1;
                    break;
                case 1:
                    // Uses the list-of-strings serializer stored at index 1 of
                    // UpdateStateResponse.CHILD_SERIALIZERS.
                    productIds = (List) input.decodeSerializableElement(descriptor, 1, childSerializers[1], productIds);
                    seen |= 2;
                    break;
                case 2:
                    defaultProductIndex = input.decodeIntElement(descriptor, 2);
                    seen |= 4;
                    break;
                case 3:
                    isInBillingRetryPeriod = (Boolean) input.decodeNullableSerializableElement(descriptor, 3, BooleanSerializer.INSTANCE, isInBillingRetryPeriod);
                    seen |= 8;
                    break;
                case 4:
                    invalidUserToken = (Boolean) input.decodeNullableSerializableElement(descriptor, 4, BooleanSerializer.INSTANCE, invalidUserToken);
                    seen |= 0x10;
                    break;
                case 5:
                    resendReceipt = (Boolean) input.decodeNullableSerializableElement(descriptor, 5, BooleanSerializer.INSTANCE, resendReceipt);
                    seen |= 0x20;
                    break;
                case 6:
                    license = (License) input.decodeNullableSerializableElement(descriptor, 6, License.Companion.serializer(), license);
                    seen |= 0x40;
                    break;
                case 7:
                    showNotice = (Boolean) input.decodeNullableSerializableElement(descriptor, 7, BooleanSerializer.INSTANCE, showNotice);
                    seen |= 0x80;
                    break;
                default:
                    throw new UnknownFieldException(index);
            }
        }
        // endStructure runs only after -1 ends the loop; an exception thrown inside the loop skips
        // it.
        input.endStructure(descriptor);
        // For example, input carrying product_ids, default_product_index and show_notice yields
        // seen = 2 | 4 | 0x80 = 0x86. The constructor accepts it, and the four other optional
        // fields become null.
        return new UpdateStateResponse(seen, activeProduct, productIds, defaultProductIndex, isInBillingRetryPeriod, invalidUserToken, resendReceipt, license, showNotice);
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        UpdateStateResponse response = (UpdateStateResponse) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(response, "value");
        PluginGeneratedSerialDescriptor descriptor = DESCRIPTOR;
        CompositeEncoder output = encoder.beginStructure(descriptor);
        UpdateStateResponseCompanion companion = UpdateStateResponse.Companion;
        // When shouldEncodeElementDefault returns true, the element is written even if its value
        // is null. Otherwise a null optional element is left out; a null isInBillingRetryPeriod,
        // for instance, writes nothing for index 3.
        boolean encodeActiveProduct = output.shouldEncodeElementDefault(descriptor, 0);
        ActiveProduct activeProduct = response.activeProduct;
        if (encodeActiveProduct || activeProduct != null) {
            output.encodeNullableSerializableElement(descriptor, 0, ActiveProductSerializer.INSTANCE, activeProduct);
        }
        KSerializer productIdsSerializer = UpdateStateResponse.CHILD_SERIALIZERS[1];
        // The downcast requires beginStructure to have returned an AbstractEncoder; any other
        // CompositeEncoder makes this line throw ClassCastException.
        AbstractEncoder structureEncoder = (AbstractEncoder) output;
        // product_ids and default_product_index are written unconditionally, matching their
        // non-optional registration in the descriptor.
        structureEncoder.encodeSerializableElement(descriptor, 1, productIdsSerializer, response.productIds);
        // encodeElement marks index 2 as the current element before encodeInt writes the integer.
        structureEncoder.encodeElement(descriptor, 2);
        structureEncoder.encodeInt(response.defaultProductIndex);
        boolean encodeBillingRetry = output.shouldEncodeElementDefault(descriptor, 3);
        Boolean isInBillingRetryPeriod = response.isInBillingRetryPeriod;
        if (encodeBillingRetry || isInBillingRetryPeriod != null) {
            output.encodeNullableSerializableElement(descriptor, 3, BooleanSerializer.INSTANCE, isInBillingRetryPeriod);
        }
        boolean encodeInvalidToken = output.shouldEncodeElementDefault(descriptor, 4);
        Boolean invalidUserToken = response.invalidUserToken;
        if (encodeInvalidToken || invalidUserToken != null) {
            output.encodeNullableSerializableElement(descriptor, 4, BooleanSerializer.INSTANCE, invalidUserToken);
        }
        boolean encodeResend = output.shouldEncodeElementDefault(descriptor, 5);
        Boolean resendReceipt = response.resendReceipt;
        if (encodeResend || resendReceipt != null) {
            output.encodeNullableSerializableElement(descriptor, 5, BooleanSerializer.INSTANCE, resendReceipt);
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || response.license != null) {
            output.encodeNullableSerializableElement(descriptor, 6, License.Companion.serializer(), response.license);
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || response.showNotice != null) {
            output.encodeNullableSerializableElement(descriptor, 7, BooleanSerializer.INSTANCE, response.showNotice);
        }
        // Closes the structure opened by beginStructure and has to follow the last element
        // written.
        output.endStructure(descriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Serializers are listed in element order 0–7. The optional elements get nullable wrappers
        // so that a null value can be carried.
        KSerializer[] childSerializers = UpdateStateResponse.CHILD_SERIALIZERS;
        KSerializer[] result = new KSerializer[8];
        result[0] = BuiltinSerializersKt.getNullable(ActiveProductSerializer.INSTANCE);
        result[1] = childSerializers[1];
        result[2] = IntSerializer.INSTANCE;
        BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
        result[3] = BuiltinSerializersKt.getNullable(booleanSerializer);
        result[4] = BuiltinSerializersKt.getNullable(booleanSerializer);
        result[5] = BuiltinSerializersKt.getNullable(booleanSerializer);
        result[6] = BuiltinSerializersKt.getNullable(License.Companion.serializer());
        result[7] = BuiltinSerializersKt.getNullable(booleanSerializer);
        return result;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    static {
        // The serial name and the element count of 8 must match the indices used in deserialize,
        // serialize and childSerializers.
        PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.UpdateStateResponse", INSTANCE, 8);
        // The second argument marks an element optional. Only product_ids and
        // default_product_index are false, which is what the constructor's mask 6 (bits 1 and 2)
        // checks.
        descriptor.addElement("active_product", true);
        descriptor.addElement("product_ids", false);
        descriptor.addElement("default_product_index", false);
        descriptor.addElement("is_in_billing_retry_period", true);
        descriptor.addElement("invalid_user_token", true);
        descriptor.addElement("resend_receipt", true);
        descriptor.addElement("license", true);
        descriptor.addElement("show_notice", true);
        DESCRIPTOR = descriptor;
    }
}
