package app.account;

public final class UserInfoResponseSerializer implements v6.i_2 {
    public static final v6.r_2 descriptor;
    public static final UserInfoResponseSerializer instance = new UserInfoResponseSerializer();

    static {
        // user and devices are marked required and subscription optional. The index order must
        // match b, c and d.
        v6.r_2 generatedDescriptor = new v6.r_2("com.garvobex.galileo.database.UserClient.UserInfoResponse", instance, 3);
        generatedDescriptor.l("user", false);
        generatedDescriptor.l("subscription", true);
        generatedDescriptor.l("devices", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void a() {
    }

    @Override
    public final Object b(u6.c_2 decoder) {
        t5.p_2.r(decoder, "decoder");
        v6.r_2 generatedDescriptor = descriptor;
        u6.a_2 beginStructure = decoder.a(generatedDescriptor);
        // devices uses UserInfoResponse.serializers[2] in b, c and d alike, so all three stay in
        // step.
        s6.b_2[] serializerArr = UserInfoResponse.serializers;
        beginStructure.l();
        int i = 0;
        UserInfo userInfo = null;
        UserSubscriptionInfo userSubscriptionInfo = null;
        UserDeviceInfo[] userDeviceInfoArr = null;
        boolean z = true;
        while (z) {
            int decodeElementIndex = beginStructure.q(generatedDescriptor);
            if (decodeElementIndex != -1) {
                if (decodeElementIndex != 0) {
                    if (decodeElementIndex != 1) {
                        if (decodeElementIndex != 2) {
                            throw new s6.e_2(decodeElementIndex);
                        }
                        // Required elements use d() and the optional subscription uses e(). Each
                        // receives the previously decoded value.
                        userDeviceInfoArr = (UserDeviceInfo[]) beginStructure.d(generatedDescriptor, 2, serializerArr[2], userDeviceInfoArr);
                        i |= 4;
                    } else {
                        // Bit 2 marks subscription. With user and devices only, the mask is 5.
                        userSubscriptionInfo = (UserSubscriptionInfo) beginStructure.e(generatedDescriptor, 1, UserSubscriptionInfoSerializer.instance, userSubscriptionInfo);
                        i |= 2;
                    }
                } else {
                    userInfo = (UserInfo) beginStructure.d(generatedDescriptor, 0, UserInfoSerializer.instance, userInfo);
                    i |= 1;
                }
            } else {
                z = false;
            }
        }
        beginStructure.b(generatedDescriptor);
        return new UserInfoResponse(i, userInfo, userSubscriptionInfo, userDeviceInfoArr);
    }

    @Override
    public final void c(u6.d_2 encoder, Object obj) {
        UserInfoResponse value = (UserInfoResponse) obj;
        t5.p_2.r(encoder, "encoder");
        t5.p_2.r(value, "value");
        v6.r_2 serialDesc = descriptor;
        u6.b_2 output = encoder.a(serialDesc);
        UserInfoResponseCompanion userInfoResponseCompanion = UserInfoResponse.Companion;
        UserInfoSerializer userInfoSerializer = UserInfoSerializer.instance;
        io.sentry.util.b_2 viewUtils = (io.sentry.util.b_2) output;
        // user and devices are always written. subscription is written only when non-null or when
        // i() asks for defaults.
        viewUtils.Y(serialDesc, 0, userInfoSerializer, value.user);
        boolean shouldEncodeElementDefault = viewUtils.i(serialDesc);
        UserSubscriptionInfo userSubscriptionInfo = value.subscription;
        if (shouldEncodeElementDefault || userSubscriptionInfo != null) {
            viewUtils.k(serialDesc, 1, UserSubscriptionInfoSerializer.instance, userSubscriptionInfo);
        }
        viewUtils.Y(serialDesc, 2, UserInfoResponse.serializers[2], value.devices);
        output.b(serialDesc);
    }

    @Override
    public final s6.b_2[] d() {
        s6.b_2[] serializerArr = UserInfoResponse.serializers;
        // Only the subscription entry is wrapped with H, which matches its optional slot in the
        // descriptor.
        return new s6.b_2[]{UserInfoSerializer.instance, t5.p_2.H(UserSubscriptionInfoSerializer.instance), serializerArr[2]};
    }

    @Override
    public final t6.e_2 e() {
        return descriptor;
    }
}
