package app.actions;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serializer for an item with two string elements, id at index 0 and token at index 1, both added
 * with l(..., false).
 */
public final class PurchaseHistoryItemSerializer implements v6.i_2 {
    public static final v6.r_2 descriptor;
    public static final PurchaseHistoryItemSerializer INSTANCE = new PurchaseHistoryItemSerializer();

    static {
        v6.r_2 generatedDescriptor = new v6.r_2("com.garvobex.galileo.PurchaseHistoryItem", INSTANCE, 2);
        generatedDescriptor.l("id", false);
        generatedDescriptor.l("token", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final void a() {
    }

    @Override
    public final Object b(u6.c_2 decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        v6.r_2 generatedDescriptor = descriptor;
        u6.a_2 input = decoder.a(generatedDescriptor);
        input.l();
        String id = null;
        String token = null;
        boolean reading = true;
        int mask = 0;
        // Reads elements until q returns -1. Elements may arrive in any order, and an index other
        // than 0 or 1 throws s6.e_2.
        while (reading) {
            int q = input.q(generatedDescriptor);
            if (q == -1) {
                reading = false;
            } else if (q == 0) {
                id = input.j(generatedDescriptor, 0);
                // Bit 1 marks id and bit 2 marks token; reading both gives mask 3, which goes to
                // the constructor.
                mask |= 1;
            } else {
                if (q != 1) {
                    throw new s6.e_2(q);
                }
                token = input.j(generatedDescriptor, 1);
                mask |= 2;
            }
        }
        input.b(generatedDescriptor);
        return new PurchaseHistoryItem(mask, id, token);
    }

    @Override
    public final void c(u6.d_2 encoder, Object value) {
        PurchaseHistoryItem self = (PurchaseHistoryItem) value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(self, "value");
        v6.r_2 serialDesc = descriptor;
        u6.b_2 output = encoder.a(serialDesc);
        io.sentry.util.b_2 elementOutput = (io.sentry.util.b_2) output;
        // Elements are written in index order, matching the descriptor.
        elementOutput.Z(serialDesc, 0, self.id);
        elementOutput.Z(serialDesc, 1, self.token);
        output.b(serialDesc);
    }

    @Override
    public final s6.b_2[] d() {
        v6.v_2 stringSerializer = v6.v_2.a;
        // One serializer per element, in the same order as the descriptor.
        return new s6.b_2[]{stringSerializer, stringSerializer};
    }

    @Override
    public final t6.e_2 e() {
        return descriptor;
    }
}
