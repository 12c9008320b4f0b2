/*
 * Holds the suspended state of BillingController.queryPurchasesByType and re-enters it with a null
 * first argument when resumed.
 */
package app.actions;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WaitersContinuation extends ContinuationImpl {
    public BillingController controller;
    public String name;
    public Object result;
    public int label;
    public final BillingController this$0;

    public WaitersContinuation(BillingController billingController, Continuation completion) {
        super(completion);
        this.this$0 = billingController;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit keeps the low bits, so label 1 becomes 0x80000001 on re-entry.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.queryPurchasesByType(null, this);
    }
}
