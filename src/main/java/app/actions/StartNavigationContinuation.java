/*
 * Holds the suspended state of BillingController.updateStatus and re-enters it when resumed,
 * always passing false and null as the two middle arguments. The callback, holder and flag fields
 * are not touched here.
 */
package app.actions;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class StartNavigationContinuation extends ContinuationImpl {
    public BillingController controller;
    public Function1 callback;
    public Ref.ObjectRef holder1;
    public Ref.ObjectRef holder2;
    public Ref.ObjectRef holder3;
    public Ref.ObjectRef holder4;
    public BillingController otherController;
    public boolean flag;
    public Object result;
    public int label;
    public final BillingController this$0;

    public StartNavigationContinuation(BillingController billingController, Continuation completion) {
        super(completion);
        this.this$0 = billingController;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit keeps the low bits. For example, label 2 becomes 0x80000002 before
        // updateStatus receives this object.
        this.label |= Integer.MIN_VALUE;
        return BillingController.updateStatus(this.this$0, false, null, this);
    }
}
