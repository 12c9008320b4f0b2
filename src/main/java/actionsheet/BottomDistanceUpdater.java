/*
 * Callback that takes a bottom distance as a Number and applies it to a SheetLayout, either
 * animated or at once. It can also attach the sheet to the activity afterwards.
 */
package actionsheet;

import app.ui.details.ListController;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BottomDistanceUpdater extends Lambda implements Function1 {
    public final ListController target;
    public final boolean animate;
    public final SheetLayout owner;
    public final boolean collapse;

    public BottomDistanceUpdater(ListController listController, boolean animate, SheetLayout sheetLayout, boolean collapse) {
        super(1);
        this.target = listController;
        this.animate = animate;
        this.owner = sheetLayout;
        this.collapse = collapse;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        // A non-negative distance fixed by the controller wins over the measured one.
        int fixedDistance = this.target.getPosition();
        // Example: a measured 320 with getPosition() returning -1 yields 320, while a position of
        // 0 yields 0.
        if (fixedDistance >= 0) {
            intValue = fixedDistance;
        }
        boolean animate = this.animate;
        boolean collapse = this.collapse;
        SheetLayout sheetLayout = this.owner;
        if (animate) {
            // The animation runs from the layout's current bottomDistance. When collapse is set,
            // attachToActivity is passed along as the completion step instead of being run now.
            sheetLayout.animateBottomDistance(sheetLayout.bottomDistance, intValue, collapse ? () -> { SheetLayout.attachToActivity(sheetLayout); return Unit.INSTANCE; } : null);
        } else {
            // Without animation, both the current and the target distances take the value at once,
            // and the attach follows immediately.
            sheetLayout.setBottomDistance(intValue);
            sheetLayout.targetBottomDistance = intValue;
            if (collapse) {
                SheetLayout.attachToActivity(sheetLayout);
            }
        }
        return Unit.INSTANCE;
    }
}
