/*
 * Continuation object handed to Importer.prepareUri: it stores the result delivered on resumption
 * and the resume label, then calls prepareUri again with null arguments and itself.
 */
package app.map;

import app.account.ResultBox;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final Importer importer;

    public CallContinuation(Importer importer, Continuation continuation) {
        super(continuation);
        this.importer = importer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit on label flags a resumed call, so prepareUri can tell this object
        // apart from a fresh continuation.
        this.label |= Integer.MIN_VALUE;
        Object outcome = Importer.prepareUri(this.importer, null, null, this);
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : ResultBox.box(outcome);
    }
}
