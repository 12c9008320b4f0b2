package app.account;

public final class UserInfoSerializer implements v6.i_2 {
    public static final v6.r_2 descriptor;
    public static final UserInfoSerializer instance = new UserInfoSerializer();

    static {
        // Only email is required. name and picture may be absent.
        v6.r_2 generatedDescriptor = new v6.r_2("com.garvobex.galileo.database.UserClient.UserInfo", instance, 3);
        generatedDescriptor.l("email", false);
        generatedDescriptor.l("name", true);
        generatedDescriptor.l("picture", true);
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
        beginStructure.l();
        // Bit 1 is email, 2 is name and 4 is picture. For example, email with picture gives 5.
        int i = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        boolean z = true;
        while (z) {
            int decodeElementIndex = beginStructure.q(generatedDescriptor);
            if (decodeElementIndex != -1) {
                if (decodeElementIndex != 0) {
                    if (decodeElementIndex != 1) {
                        if (decodeElementIndex != 2) {
                            // Any index other than 0–2 throws s6.e_2.
                            throw new s6.e_2(decodeElementIndex);
                        }
                        // The optional elements use e() with the previous value passed in, while
                        // the required email uses j().
                        str3 = (String) beginStructure.e(generatedDescriptor, 2, v6.v_2.a, str3);
                        i |= 4;
                    } else {
                        str2 = (String) beginStructure.e(generatedDescriptor, 1, v6.v_2.a, str2);
                        i |= 2;
                    }
                } else {
                    str = beginStructure.j(generatedDescriptor, 0);
                    i |= 1;
                }
            } else {
                z = false;
            }
        }
        beginStructure.b(generatedDescriptor);
        return new UserInfo(i, str, str2, str3);
    }

    @Override
    public final void c(u6.d_2 encoder, Object obj) {
        UserInfo value = (UserInfo) obj;
        t5.p_2.r(encoder, "encoder");
        t5.p_2.r(value, "value");
        v6.r_2 serialDesc = descriptor;
        u6.b_2 output = encoder.a(serialDesc);
        io.sentry.util.b_2 viewUtils = (io.sentry.util.b_2) output;
        // email is always written. name and picture are written only when non-null or when i()
        // asks for defaults.
        viewUtils.Z(serialDesc, 0, value.email);
        boolean shouldEncodeElementDefault = viewUtils.i(serialDesc);
        String str = value.name;
        if (shouldEncodeElementDefault || str != null) {
            viewUtils.k(serialDesc, 1, v6.v_2.a, str);
        }
        boolean shouldEncodeElementDefault2 = viewUtils.i(serialDesc);
        String str2 = value.picture;
        if (shouldEncodeElementDefault2 || str2 != null) {
            viewUtils.k(serialDesc, 2, v6.v_2.a, str2);
        }
        output.b(serialDesc);
    }

    @Override
    public final s6.b_2[] d() {
        v6.v_2 stringSerializer = v6.v_2.a;
        // The order matches the descriptor: a plain string for email, and H-wrapped strings for
        // name and picture.
        return new s6.b_2[]{stringSerializer, t5.p_2.H(stringSerializer), t5.p_2.H(stringSerializer)};
    }

    @Override
    public final t6.e_2 e() {
        return descriptor;
    }
}
