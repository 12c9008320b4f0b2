/*
 * Holds the suspended state of BillingController.loadProducts and re-enters that method with
 * itself when resumed. The controller and pending fields are not touched here.
 */
package app.actions;

import app.billing.ProductsResult;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MapContinuation extends ContinuationImpl {
    public BillingController controller;
    public ProductsResult pending;
    public Object result;
    public int label;
    public final BillingController this$0;

    public MapContinuation(BillingController billingController, Continuation completion) {
        super(completion);
        this.this$0 = billingController;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets the sign bit and keeps the low bits. For example, label
        // 1 becomes 0x80000001 before loadProducts receives this object again.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadProducts(this);
    }
}
