package app.account;

public final class AuthResponseSerializer implements v6.i_2 {
    public static final AuthResponseSerializer instance;
    public static final v6.r_2 descriptor;

    @Override
    public final t6.e_2 e() {
        return descriptor;
    }

    static {
        AuthResponseSerializer authResponseSerializer = new AuthResponseSerializer();
        instance = authResponseSerializer;
        // Index 0 is token and index 1 is user. These must match the branches in b and the writes
        // in c.
        v6.r_2 generatedDescriptor = new v6.r_2("com.garvobex.galileo.database.UserClient.AuthResponse", authResponseSerializer, 2);
        generatedDescriptor.l("token", false);
        generatedDescriptor.l("user", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final s6.b_2[] d() {
        // Same order as the descriptor. The user element nests UserInfoSerializer.
        return new s6.b_2[]{v6.v_2.a, UserInfoSerializer.instance};
    }

    @Override
    public final Object b(u6.c_2 decoder) {
        t5.p_2.r(decoder, "decoder");
        v6.r_2 descriptor = AuthResponseSerializer.descriptor;
        u6.a_2 beginStructure = decoder.a(descriptor);
        beginStructure.l();
        boolean decodeSequentially = true;
        // One bit per decoded field
        int mask = 0;
        String token = null;
        UserInfo userInfo = null;
        while (decodeSequentially) {
            int decodeElementIndex = beginStructure.q(descriptor);
            if (decodeElementIndex == -1) {
                decodeSequentially = false;
            } else if (decodeElementIndex == 0) {
                token = beginStructure.j(descriptor, 0);
                mask |= 1;
            } else if (decodeElementIndex != 1) {
                throw new s6.e_2(decodeElementIndex);
            } else {
                // The current userInfo is passed in along with the serializer. It is null unless
                // index 1 has already been seen.
                userInfo = (UserInfo) beginStructure.d(descriptor, 1, UserInfoSerializer.instance, userInfo);
                mask |= 2;
            }
        }
        beginStructure.b(descriptor);
        // A mask of 3 means both fields were seen. The constructor rejects anything less.
        return new AuthResponse(mask, token, userInfo);
    }

    @Override
    public final void a() {
    }

    @Override
    public final void c(u6.d_2 encoder, Object value) {
        AuthResponse authResponse = (AuthResponse) value;
        t5.p_2.r(encoder, "encoder");
        t5.p_2.r(authResponse, "value");
        final v6.r_2 descriptor = AuthResponseSerializer.descriptor;
        u6.b_2 beginStructure = encoder.a(descriptor);
        io.sentry.util.b_2 viewUtils = (io.sentry.util.b_2) beginStructure;
        viewUtils.Z(descriptor, 0, authResponse.token);
        viewUtils.Y(descriptor, 1, UserInfoSerializer.instance, authResponse.user);
        beginStructure.b(descriptor);
    }

}
