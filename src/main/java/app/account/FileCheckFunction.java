package app.account;

import java.io.File;

// kind 0: file is non-empty check, kind 1: Json builder setup, other kinds: no-op
public final class FileCheckFunction extends g6.i_2 implements f6.l_2 {
    public static final FileCheckFunction fileNonEmpty = new FileCheckFunction(0);
    public static final FileCheckFunction jsonConfig = new FileCheckFunction(1);
    public static final FileCheckFunction noOp = new FileCheckFunction(2);
    public final int kind;

    public FileCheckFunction(int i) {
        super(1);
        this.kind = i;
    }

    @Override
    public final Object h(Object obj) {
        boolean z = true;
        t5.o_2 unit = t5.o_2.a;
        switch (this.kind) {
            case 0:
                // A missing file also reports length 0 through java.io.File, so it counts as empty
                // here just like a zero-byte file.
                File it = (File) obj;
                t5.p_2.r(it, "it");
                if (it.length() == 0) {
                    z = false;
                }
                return Boolean.valueOf(z);
            case 1:
                // Kind 1 only changes flags on the builder it is given and returns the unit value,
                // so callers use it for that side effect.
                w6.c_2 Json = (w6.c_2) obj;
                t5.p_2.r(Json, "$this$Json");
                Json.a = false;
                Json.c = true;
                Json.d = true;
                return unit;
            default:
                Object value = ((t5.f_2) obj).c;
                return unit;
        }
    }
}
