package app.actions;

import app.billing.ProductsResult;

/**
 * Holds the state for BillingController.loadProducts between suspensions.
 */
public final class MapContinuation extends y5.c_2 {
    public BillingController controller;
    public ProductsResult pending;
    public Object result;
    public int label;
    public final BillingController this$0;

    public MapContinuation(BillingController billingController, w5.e_2 completion) {
        super(completion);
        this.this$0 = billingController;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // Only the sign bit is set, so the lower bits of label keep the step reached before
        // loadProducts is re-entered with this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadProducts(this);
    }
}
