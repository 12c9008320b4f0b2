package app.account;

public final class UserSubscriptionInfoSerializer implements v6.i_2 {
    public static final UserSubscriptionInfoSerializer instance;
    public static final v6.r_2 descriptor;

    @Override
    public final t6.e_2 e() {
        return descriptor;
    }

    static {
        UserSubscriptionInfoSerializer userSubscriptionInfoSerializer = new UserSubscriptionInfoSerializer();
        instance = userSubscriptionInfoSerializer;
        // Elements are registered as product_id, expire_timestamp and platform at indices 0, 1 and
        // 2. These indices must match the branches in b, the writes in c and the order in d.
        v6.r_2 generatedDescriptor = new v6.r_2("com.garvobex.galileo.database.UserClient.UserSubscriptionInfo", userSubscriptionInfoSerializer, 3);
        generatedDescriptor.l("product_id", false);
        generatedDescriptor.l("expire_timestamp", false);
        generatedDescriptor.l("platform", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final s6.b_2[] d() {
        // One entry per element, in descriptor order. Indices 0 and 2 share v6.v_2.a, matching the
        // two String fields.
        return new s6.b_2[]{v6.v_2.a, v6.n_2.a, v6.v_2.a};
    }

    @Override
    public final Object b(u6.c_2 decoder) {
        t5.p_2.r(decoder, "decoder");
        v6.r_2 descriptor = UserSubscriptionInfoSerializer.descriptor;
        u6.a_2 beginStructure = decoder.a(descriptor);
        beginStructure.l();
        boolean decodeSequentially = true;
        // One bit per decoded field
        int mask = 0;
        String productId = null;
        String platform = null;
        // Stays 0 if expire_timestamp never appears. The constructor then rejects the result
        // because bit 2 is missing from the mask.
        long expireTimestamp = 0;
        while (decodeSequentially) {
            int decodeElementIndex = beginStructure.q(descriptor);
            if (decodeElementIndex == -1) {
                decodeSequentially = false;
            } else if (decodeElementIndex == 0) {
                // Bits 1, 2 and 4 record product_id, expire_timestamp and platform. All three
                // together give 7, which UserSubscriptionInfo checks.
                productId = beginStructure.j(descriptor, 0);
                mask |= 1;
            } else if (decodeElementIndex == 1) {
                expireTimestamp = beginStructure.f(descriptor, 1);
                mask |= 2;
            } else if (decodeElementIndex == 2) {
                platform = beginStructure.j(descriptor, 2);
                mask |= 4;
            } else {
                // Any index outside 0..2 aborts decoding.
                throw new s6.e_2(decodeElementIndex);
            }
        }
        beginStructure.b(descriptor);
        return new UserSubscriptionInfo(mask, productId, expireTimestamp, platform);
    }

    @Override
    public final void a() {
    }

    @Override
    public final void c(u6.d_2 encoder, Object value) {
        UserSubscriptionInfo userSubscriptionInfo = (UserSubscriptionInfo) value;
        t5.p_2.r(encoder, "encoder");
        t5.p_2.r(userSubscriptionInfo, "value");
        final v6.r_2 descriptor = UserSubscriptionInfoSerializer.descriptor;
        u6.b_2 beginStructure = encoder.a(descriptor);
        io.sentry.util.b_2 viewUtils = (io.sentry.util.b_2) beginStructure;
        viewUtils.Z(descriptor, 0, userSubscriptionInfo.productId);
        t5.p_2.r(descriptor, "descriptor");
        // expire_timestamp is written in two steps, its element index 1 first and then the long
        // value.
        viewUtils.X(descriptor, 1);
        viewUtils.e(userSubscriptionInfo.expireTimestamp);
        viewUtils.Z(descriptor, 2, userSubscriptionInfo.platform);
        beginStructure.b(descriptor);
    }

}
