package app.map;

import t5.f_2;
import w5.e_2;
import x5.a_2;
import y5.c_2;

public final class CallContinuation extends c_2 {
    public int label;
    public Object result;
    public final Importer importer;

    public CallContinuation(Importer importer, e_2 continuation) {
        super(continuation);
        this.importer = importer;
    }

    /**
     * Setting the sign bit of label marks this call as a resume. prepareUri then continues from
     * the saved state held in this object.
     */
    @Override
    public final Object j(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object outcome = Importer.prepareUri(this.importer, null, null, this);
        // The suspend marker is passed through unchanged, and only a finished outcome is wrapped.
        return outcome == a_2.COROUTINE_SUSPENDED ? outcome : new f_2(outcome);
    }
}
