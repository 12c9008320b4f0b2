package app.account;

/**
 * Serializer for UserClient, which has no fields. The descriptor is built with an element count of
 * 0.
 */
public final class UserClientSerializer implements v6.i_2 {
    public static final UserClientSerializer instance;
    public static final v6.r_2 descriptor;

    @Override
    public final t6.e_2 e() {
        return descriptor;
    }

    static {
        // The instance is created before the descriptor so the descriptor can take it as an
        // argument.
        UserClientSerializer userClientSerializer = new UserClientSerializer();
        instance = userClientSerializer;
        descriptor = new v6.r_2("com.garvobex.galileo.database.UserClient", userClientSerializer, 0);
    }

    @Override
    public final s6.b_2[] d() {
        // Empty because there are no elements to serialize.
        return new s6.b_2[0];
    }

    @Override
    public final Object b(u6.c_2 decoder) {
        t5.p_2.r(decoder, "decoder");
        v6.r_2 descriptor = UserClientSerializer.descriptor;
        u6.a_2 beginStructure = decoder.a(descriptor);
        beginStructure.l();
        boolean decodeSequentially = true;
        // The class has no fields, so any element index other than the end marker is unknown
        while (decodeSequentially) {
            int decodeElementIndex = beginStructure.q(descriptor);
            if (decodeElementIndex == -1) {
                decodeSequentially = false;
            } else {
                throw new s6.e_2(decodeElementIndex);
            }
        }
        // Reached only after the end marker -1. Any other index throws first, so input that names
        // an element never yields a UserClient.
        beginStructure.b(descriptor);
        return new UserClient();
    }

    @Override
    public final void a() {
    }

    @Override
    public final void c(u6.d_2 encoder, Object value) {
        UserClient userClient = (UserClient) value;
        t5.p_2.r(encoder, "encoder");
        t5.p_2.r(userClient, "value");
        final v6.r_2 descriptor = UserClientSerializer.descriptor;
        u6.b_2 beginStructure = encoder.a(descriptor);
        AccountApi accountApi = UserClient.Companion;
        beginStructure.b(descriptor);
    }

}
