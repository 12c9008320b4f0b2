package actionsheet;

import app.ui.details.ListController;

/**
 * Collapses a controller only if it was expanded. Returns whether it was, so callers can tell
 * whether anything changed.
 */
public final class CollapseIfExpanded extends g6.i_2 implements f6.l_2 {
    public static final CollapseIfExpanded INSTANCE = new CollapseIfExpanded(1);

    @Override
    public final Object h(Object obj) {
        ListController listController = (ListController) obj;
        t5.p_2.r(listController, "it");
        boolean expanded = listController.expanded;
        if (expanded) {
            listController.onPause();
        }
        return Boolean.valueOf(expanded);
    }

    public CollapseIfExpanded(int arity) {
        super(arity);
    }
}
