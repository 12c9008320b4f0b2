package app.actions;

import java.util.List;

/**
 * Reads and writes UpdateStateResponse one element at a time. Element indices 0–5 follow the order
 * the names are registered in the static block, and the seen bits in b use the same numbering.
 */
public final class UpdateStateResponseSerializer implements v6.i_2 {
    public static final UpdateStateResponseSerializer INSTANCE = new UpdateStateResponseSerializer();
    public static final v6.r_2 DESCRIPTOR;

    @Override
    public final void a() {
    }

    @Override
    public final Object b(u6.c_2 decoder) {
        t5.p_2.r(decoder, "decoder");
        v6.r_2 descriptor = DESCRIPTOR;
        u6.a_2 input = decoder.a(descriptor);
        s6.b_2[] childSerializers = UpdateStateResponse.CHILD_SERIALIZERS;
        input.l();
        ActiveProduct activeProduct = null;
        List productIds = null;
        Boolean isInBillingRetryPeriod = null;
        Boolean invalidUserToken = null;
        Boolean resendReceipt = null;
        // The loop runs until q returns -1. Any index outside 0–5 throws s6.e_2, so input with
        // elements this descriptor doesn't list is rejected.
        int reading = 1;
        // bit n is set once element n has been read
        int seen = 0;
        // This stays 0 if element 2 never arrives. The constructor rejects that case, because bit
        // 4 is required.
        int defaultProductIndex = 0;
        while (reading != 0) {
            int index = input.q(descriptor);
            switch (index) {
                case -1:
                    reading = 0;
                    break;
                case 0:
                    activeProduct = (ActiveProduct) input.e(descriptor, 0, ActiveProductSerializer.INSTANCE, activeProduct);
                    seen |= 1;
                    break;
                case 1:
                    productIds = (List) input.d(descriptor, 1, childSerializers[1], productIds);
                    seen |= 2;
                    break;
                case 2:
                    defaultProductIndex = input.p(descriptor, 2);
                    seen |= 4;
                    break;
                case 3:
                    isInBillingRetryPeriod = (Boolean) input.e(descriptor, 3, v6.d_2.a, isInBillingRetryPeriod);
                    seen |= 8;
                    break;
                case 4:
                    invalidUserToken = (Boolean) input.e(descriptor, 4, v6.d_2.a, invalidUserToken);
                    seen |= 0x10;
                    break;
                case 5:
                    resendReceipt = (Boolean) input.e(descriptor, 5, v6.d_2.a, resendReceipt);
                    seen |= 0x20;
                    break;
                default:
                    throw new s6.e_2(index);
            }
        }
        input.b(descriptor);
        // seen is passed on so the constructor can tell an absent optional element from one read
        // as null. It also lets the constructor reject input missing product_ids or
        // default_product_index.
        return new UpdateStateResponse(seen, activeProduct, productIds, defaultProductIndex, isInBillingRetryPeriod, invalidUserToken, resendReceipt);
    }

    @Override
    public final void c(u6.d_2 encoder, Object value) {
        UpdateStateResponse response = (UpdateStateResponse) value;
        t5.p_2.r(encoder, "encoder");
        t5.p_2.r(response, "value");
        v6.r_2 descriptor = DESCRIPTOR;
        u6.b_2 output = encoder.a(descriptor);
        UpdateStateResponseCompanion companion = UpdateStateResponse.Companion;
        // A nullable element is written only when i returns true or its value is non-null.
        // Otherwise it is left out, and decoding turns a missing element back into null.
        boolean encodeActiveProduct = output.i(descriptor);
        ActiveProduct activeProduct = response.activeProduct;
        if (encodeActiveProduct || activeProduct != null) {
            output.k(descriptor, 0, ActiveProductSerializer.INSTANCE, activeProduct);
        }
        s6.b_2 productIdsSerializer = UpdateStateResponse.CHILD_SERIALIZERS[1];
        // This cast assumes the output is an io.sentry.util.b_2. Any other output type throws
        // ClassCastException here.
        io.sentry.util.b_2 structureEncoder = (io.sentry.util.b_2) output;
        // Elements 1 and 2 are always written, matching the false flag they get in the static
        // block.
        structureEncoder.Y(descriptor, 1, productIdsSerializer, response.productIds);
        structureEncoder.X(descriptor, 2);
        structureEncoder.c(response.defaultProductIndex);
        boolean encodeBillingRetry = output.i(descriptor);
        Boolean isInBillingRetryPeriod = response.isInBillingRetryPeriod;
        if (encodeBillingRetry || isInBillingRetryPeriod != null) {
            output.k(descriptor, 3, v6.d_2.a, isInBillingRetryPeriod);
        }
        boolean encodeInvalidToken = output.i(descriptor);
        Boolean invalidUserToken = response.invalidUserToken;
        if (encodeInvalidToken || invalidUserToken != null) {
            output.k(descriptor, 4, v6.d_2.a, invalidUserToken);
        }
        boolean encodeResend = output.i(descriptor);
        Boolean resendReceipt = response.resendReceipt;
        if (encodeResend || resendReceipt != null) {
            output.k(descriptor, 5, v6.d_2.a, resendReceipt);
        }
        output.b(descriptor);
    }

    @Override
    public final s6.b_2[] d() {
        s6.b_2[] childSerializers = UpdateStateResponse.CHILD_SERIALIZERS;
        // The slot order must match the element indices. Slots 0 and 3–5 are wrapped with H, which
        // are exactly the elements registered with true. Slots 1 and 2 are used as they are.
        s6.b_2[] result = new s6.b_2[6];
        result[0] = t5.p_2.H(ActiveProductSerializer.INSTANCE);
        result[1] = childSerializers[1];
        result[2] = v6.j_2.a;
        v6.d_2 booleanSerializer = v6.d_2.a;
        result[3] = t5.p_2.H(booleanSerializer);
        result[4] = t5.p_2.H(booleanSerializer);
        result[5] = t5.p_2.H(booleanSerializer);
        return result;
    }

    @Override
    public final t6.e_2 e() {
        return DESCRIPTOR;
    }

    static {
        v6.r_2 descriptor = new v6.r_2("com.garvobex.galileo.UpdateStateResponse", INSTANCE, 6);
        // The second argument is true for exactly the four elements the constructor allows to be
        // missing.
        descriptor.l("active_product", true);
        descriptor.l("product_ids", false);
        descriptor.l("default_product_index", false);
        descriptor.l("is_in_billing_retry_period", true);
        descriptor.l("invalid_user_token", true);
        descriptor.l("resend_receipt", true);
        DESCRIPTOR = descriptor;
    }
}
