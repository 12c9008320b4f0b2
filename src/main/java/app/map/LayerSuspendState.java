/*
 * Holds the suspended state of Drawing.load. It keeps the last resumed result and a state label,
 * and when resumed it calls Drawing.load again, passing itself as the continuation.
 */
package app.map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LayerSuspendState extends ContinuationImpl {
    public Object result;
    public int label;
    public final Drawing drawing;

    public LayerSuspendState(Drawing drawing, Continuation continuation) {
        super(continuation);
        this.drawing = drawing;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label while leaving the lower bits that hold the state unchanged.
        this.label |= Integer.MIN_VALUE;
        return Drawing.load(this.drawing, this);
    }
}
