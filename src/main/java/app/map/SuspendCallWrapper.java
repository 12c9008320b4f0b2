package app.map;

/**
 * Re-enters Importer.resolveTargetFile. A suspended marker is passed through unchanged; any other
 * result is wrapped in t5.f_2.
 */
public final class SuspendCallWrapper extends y5.c_2 {
    public Object L$0;
    public int label;
    public final Importer owner;

    public SuspendCallWrapper(Importer importer, w5.e_2 continuation) {
        super(continuation);
        this.owner = importer;
    }

    @Override
    public final Object j(Object obj) {
        this.L$0 = obj;
        this.label |= 0x80000000;
        Object resolveTargetFile = this.owner.resolveTargetFile(0, null, null, this);
        if (resolveTargetFile == x5.a_2.COROUTINE_SUSPENDED) {
            return resolveTargetFile;
        }
        return new t5.f_2(resolveTargetFile);
    }
}
