/*
 * Shared stateless predicate over a ListController. It returns isRemovable() and, only when that
 * is true, calls onPause() on the controller before answering.
 */
package actionsheet;

import app.ui.details.ListController;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CollapseIfExpanded extends Lambda implements Function1 {
    public static final CollapseIfExpanded INSTANCE = new CollapseIfExpanded(1);

    @Override
    public final Object invoke(Object obj) {
        ListController listController = (ListController) obj;
        // A null argument throws before any call on the controller.
        Intrinsics.checkNotNullParameter(listController, "it");
        boolean expanded = listController.isRemovable();
        // False leaves the controller untouched.
        if (expanded) {
            listController.onPause();
        }
        return Boolean.valueOf(expanded);
    }

    public CollapseIfExpanded(int arity) {
        super(arity);
    }
}
