package app.actions;

import coroutines.Resumable;
import coroutines.impl.ContinuationBase;

public final class EnsureConnectedContinuation extends ContinuationBase {
    public BillingManager savedManager;
    public Object result;
    public int label;
    public final BillingManager owner;

    public EnsureConnectedContinuation(BillingManager owner, Resumable completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label so ensureConnected resumes with this object's saved state
        // instead of starting over.
        label |= 0x80000000;
        return BillingManager.ensureConnected(owner, this);
    }
}
