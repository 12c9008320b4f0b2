/*
 * Converts UserSubscriptionInfo to and from kotlinx.serialization structures under the snake_case
 * names product_id, expire_timestamp and platform. The static block creates the single shared
 * instance and a three-element descriptor in which every element is required. UserSubscriptionInfo
 * also uses this descriptor when it reports missing fields. deserialize reads the elements by
 * index in any order, sets one mask bit per field, and passes the mask to the UserSubscriptionInfo
 * constructor for the required-field check. serialize writes the elements in index order 0, 1, 2.
 */
package app.account;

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
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class UserSubscriptionInfoSerializer implements GeneratedSerializer {
    public static final UserSubscriptionInfoSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        UserSubscriptionInfoSerializer userSubscriptionInfoSerializer = new UserSubscriptionInfoSerializer();
        instance = userSubscriptionInfoSerializer;
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.database.UserClient.UserSubscriptionInfo", userSubscriptionInfoSerializer, 3);
        // Each element's index follows the addElement order: product_id 0, expire_timestamp 1,
        // platform 2. The false marks each one as not optional.
        generatedDescriptor.addElement("product_id", false);
        generatedDescriptor.addElement("expire_timestamp", false);
        generatedDescriptor.addElement("platform", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // One entry per element, in descriptor order. Indices 0 and 2 share StringSerializer, matching the
        // two String fields.
        return new KSerializer[]{StringSerializer.INSTANCE, LongSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        PluginGeneratedSerialDescriptor descriptor = UserSubscriptionInfoSerializer.descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
        // Its result is ignored, so decoding always goes through the index loop below.
        beginStructure.decodeSequentially();
        boolean decodeSequentially = true;
        // One bit per decoded field
        int mask = 0;
        String productId = null;
        String platform = null;
        // expireTimestamp starts at 0, but a missing expire_timestamp is still caught by its clear
        // bit 2, not by this value.
        long expireTimestamp = 0;
        while (decodeSequentially) {
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
            if (decodeElementIndex == -1) {
                decodeSequentially = false;
            } else if (decodeElementIndex == 0) {
                productId = beginStructure.decodeStringElement(descriptor, 0);
                mask |= 1;
            } else if (decodeElementIndex == 1) {
                expireTimestamp = beginStructure.decodeLongElement(descriptor, 1);
                mask |= 2;
            } else if (decodeElementIndex == 2) {
                platform = beginStructure.decodeStringElement(descriptor, 2);
                mask |= 4;
            } else {
                // Indices above 2 abort decoding.
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        beginStructure.endStructure(descriptor);
        // For example, input with only product_id and platform ends with mask 1 | 4 = 5, and the
        // constructor throws.
        return new UserSubscriptionInfo(mask, productId, expireTimestamp, platform);
    }

    @Override
    public final KSerializer[] typeParametersSerializers() { return new KSerializer[0];
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        UserSubscriptionInfo userSubscriptionInfo = (UserSubscriptionInfo) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(userSubscriptionInfo, "value");
        final PluginGeneratedSerialDescriptor descriptor = UserSubscriptionInfoSerializer.descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
        // The cast requires the composite encoder to be an AbstractEncoder. Any other
        // CompositeEncoder type throws ClassCastException here.
        AbstractEncoder viewUtils = (AbstractEncoder) beginStructure;
        viewUtils.encodeStringElement(descriptor, 0, userSubscriptionInfo.productId);
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        // encodeElement announces index 1 before encodeLong writes the expiry value, so the format
        // can emit the expire_timestamp key ahead of the number.
        viewUtils.encodeElement(descriptor, 1);
        viewUtils.encodeLong(userSubscriptionInfo.expireTimestamp);
        viewUtils.encodeStringElement(descriptor, 2, userSubscriptionInfo.platform);
        beginStructure.endStructure(descriptor);
    }

}
