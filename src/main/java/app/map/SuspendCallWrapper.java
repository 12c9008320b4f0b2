/*
 * Continuation used when Importer.resolveTargetFile suspends, holding that call's saved state.
 */
package app.map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.account.ResultBox;

/**
 * Re-enters Importer.resolveTargetFile. A suspended marker is passed through unchanged; any other
 * result is wrapped in a Result.
 */
public final class SuspendCallWrapper extends ContinuationImpl {
    public Object L$0;
    public int label;
    public final Importer owner;

    public SuspendCallWrapper(Importer importer, Continuation continuation) {
        super(continuation);
        this.owner = importer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed result is stored in L$0 and the highest bit of label is set.
        // resolveTargetFile is then re-entered with placeholder arguments and this object as its
        // continuation.
        this.L$0 = obj;
        this.label |= 0x80000000;
        Object resolveTargetFile = this.owner.resolveTargetFile(0, null, null, this);
        if (resolveTargetFile == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return resolveTargetFile;
        }
        return ResultBox.box(resolveTargetFile);
    }
}
