package app.actions;

import coroutines.Resumable;
import coroutines.impl.ContinuationBase;

public final class LoadPurchasesContinuation extends ContinuationBase {
    public BillingManager savedManager;
    public Object savedValue;
    public Object result;
    public int label;
    public final BillingManager owner;

    public LoadPurchasesContinuation(BillingManager owner, Resumable completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label so loadPurchases treats this call as a resumption of this
        // object and its saved state.
        label |= 0x80000000;
        return BillingManager.loadPurchases(owner, null, this);
    }
}
