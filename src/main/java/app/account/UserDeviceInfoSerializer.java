package app.account;

public final class UserDeviceInfoSerializer implements v6.i_2 {
    public static final v6.r_2 descriptor;
    public static final UserDeviceInfoSerializer instance = new UserDeviceInfoSerializer();

    static {
        // There are nine elements, and index order must match the switch in b, the writes in c and
        // the array in d. Only last_seen is optional.
        v6.r_2 generatedDescriptor = new v6.r_2("com.garvobex.galileo.database.UserClient.UserDeviceInfo", instance, 9);
        generatedDescriptor.l("id", false);
        generatedDescriptor.l("app_version", false);
        generatedDescriptor.l("country", false);
        generatedDescriptor.l("model", false);
        generatedDescriptor.l("name", false);
        generatedDescriptor.l("language", false);
        generatedDescriptor.l("os", false);
        generatedDescriptor.l("os_version", false);
        generatedDescriptor.l("last_seen", true);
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
        // Bit n is set when element n is decoded. All eight strings give 255, and adding last_seen
        // gives 511.
        int i = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        String str8 = null;
        Integer num = null;
        boolean z = true;
        while (z) {
            int decodeElementIndex = beginStructure.q(generatedDescriptor);
            switch (decodeElementIndex) {
                // An index of -1 means the structure has no more elements.
                case -1:
                    z = false;
                    break;
                case 0:
                    str = beginStructure.j(generatedDescriptor, 0);
                    i |= 1;
                    break;
                case 1:
                    str2 = beginStructure.j(generatedDescriptor, 1);
                    i |= 2;
                    break;
                case 2:
                    str3 = beginStructure.j(generatedDescriptor, 2);
                    i |= 4;
                    break;
                case 3:
                    str4 = beginStructure.j(generatedDescriptor, 3);
                    i |= 8;
                    break;
                case 4:
                    str5 = beginStructure.j(generatedDescriptor, 4);
                    i |= 16;
                    break;
                case 5:
                    str6 = beginStructure.j(generatedDescriptor, 5);
                    i |= 32;
                    break;
                case 6:
                    str7 = beginStructure.j(generatedDescriptor, 6);
                    i |= 64;
                    break;
                case 7:
                    str8 = beginStructure.j(generatedDescriptor, 7);
                    i |= 128;
                    break;
                case 8:
                    // last_seen is read with v6.j_2.a, and the previous value is passed in. It can
                    // stay null.
                    num = (Integer) beginStructure.e(generatedDescriptor, 8, v6.j_2.a, num);
                    i |= 256;
                    break;
                // Any index outside 0–8 throws s6.e_2 instead of being skipped.
                default:
                    throw new s6.e_2(decodeElementIndex);
            }
        }
        beginStructure.b(generatedDescriptor);
        // The constructor checks the mask, so input that lacks any of the eight strings fails
        // there and not in this loop.
        return new UserDeviceInfo(i, str, str2, str3, str4, str5, str6, str7, str8, num);
    }

    @Override
    public final void c(u6.d_2 encoder, Object obj) {
        UserDeviceInfo value = (UserDeviceInfo) obj;
        t5.p_2.r(encoder, "encoder");
        t5.p_2.r(value, "value");
        v6.r_2 serialDesc = descriptor;
        u6.b_2 output = encoder.a(serialDesc);
        // The encoder's output must be an io.sentry.util.b_2, or this cast throws
        // ClassCastException.
        io.sentry.util.b_2 viewUtils = (io.sentry.util.b_2) output;
        viewUtils.Z(serialDesc, 0, value.id);
        viewUtils.Z(serialDesc, 1, value.appVersion);
        viewUtils.Z(serialDesc, 2, value.country);
        viewUtils.Z(serialDesc, 3, value.model);
        viewUtils.Z(serialDesc, 4, value.name);
        viewUtils.Z(serialDesc, 5, value.language);
        viewUtils.Z(serialDesc, 6, value.os);
        viewUtils.Z(serialDesc, 7, value.osVersion);
        // last_seen is written only when it is non-null or when i() asks for defaults, so a null
        // lastSeen is normally left out.
        boolean shouldEncodeElementDefault = viewUtils.i(serialDesc);
        Integer num = value.lastSeen;
        if (shouldEncodeElementDefault || num != null) {
            viewUtils.k(serialDesc, 8, v6.j_2.a, num);
        }
        output.b(serialDesc);
    }

    @Override
    public final s6.b_2[] d() {
        v6.v_2 stringSerializer = v6.v_2.a;
        // The order matches the descriptor: eight string serializers, then H(v6.j_2.a) for the
        // nullable last_seen.
        return new s6.b_2[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, t5.p_2.H(v6.j_2.a)};
    }

    @Override
    public final t6.e_2 e() {
        return descriptor;
    }
}
