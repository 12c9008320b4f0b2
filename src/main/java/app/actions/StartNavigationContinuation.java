package app.actions;

/**
 * Holds the state for BillingController.updateStatus between suspensions.
 */
public final class StartNavigationContinuation extends y5.c_2 {
    public BillingController controller;
    public f6.l_2 callback;
    public g6.s_2 holder1;
    public g6.s_2 holder2;
    public g6.s_2 holder3;
    public g6.s_2 holder4;
    public BillingController otherController;
    public boolean flag;
    public Object result;
    public int label;
    public final BillingController this$0;

    public StartNavigationContinuation(BillingController billingController, w5.e_2 completion) {
        super(completion);
        this.this$0 = billingController;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // Only the sign bit is set, so the lower bits of label keep the step reached. updateStatus
        // is re-entered with false, null and this object.
        this.label |= Integer.MIN_VALUE;
        return BillingController.updateStatus(this.this$0, false, null, this);
    }
}
