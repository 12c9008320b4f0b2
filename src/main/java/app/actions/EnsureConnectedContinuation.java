/*
 * Holds the suspended state of BillingManager.ensureConnected. savedManager, result and label
 * survive between suspensions, and invokeSuspend re-enters ensureConnected with this object so
 * that it resumes from label.
 */
package app.actions;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EnsureConnectedContinuation extends ContinuationImpl {
    public BillingManager savedManager;
    public Object result;
    public int label;
    public final BillingManager owner;

    public EnsureConnectedContinuation(BillingManager owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return BillingManager.ensureConnected(owner, this);
    }
}
