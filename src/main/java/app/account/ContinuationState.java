/*
 * Holds the state of a suspended DatabaseHelper.initialize call. On resumption it stores the
 * result, sets the top bit of stateFlags and calls initialize again with itself, so that call can
 * continue from its saved fields.
 */
package app.account;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public DatabaseHelper savedHelper;
    public io.realm.RealmConfiguration savedConfig;
    public Object result;
    public int stateFlags;
    public final DatabaseHelper outer;

    public ContinuationState(DatabaseHelper helper, Continuation completion) {
        super(completion);
        this.outer = helper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set before re-entry, so initialize receives this object with that bit on.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.outer.initialize(null, this);
    }
}
