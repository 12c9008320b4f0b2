/*
 * Holds the suspended state of OnlineSearch.interleaveResults: the L$ and I$ fields keep its
 * locals between suspensions, label records where to resume, and invokeSuspend re-enters that
 * method with this object.
 */
package app.map;

import java.util.Collection;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TileLoadContinuation extends ContinuationImpl {
    public OnlineSearch L$0;
    public Object[] L$1;
    public Collection L$2;
    public Collection L$3;
    public int I$0;
    public int I$1;
    public Object value;
    public int label;
    public final OnlineSearch owner;

    public TileLoadContinuation(OnlineSearch owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // Setting the sign bit marks this call as a resumption, while the lower bits keep the step
        // to resume at.
        this.label |= Integer.MIN_VALUE;
        return OnlineSearch.interleaveResults(this.owner, this);
    }
}
