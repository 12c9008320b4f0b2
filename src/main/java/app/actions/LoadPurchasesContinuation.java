/*
 * Holds the suspended state of BillingManager.loadPurchases. savedManager, savedValue, result and
 * label keep its progress, and invokeSuspend re-enters loadPurchases with this object and null as
 * the middle argument.
 */
package app.actions;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadPurchasesContinuation extends ContinuationImpl {
    public BillingManager savedManager;
    public Object savedValue;
    public Object result;
    public int label;
    public final BillingManager owner;

    public LoadPurchasesContinuation(BillingManager owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return BillingManager.loadPurchases(owner, null, this);
    }
}
