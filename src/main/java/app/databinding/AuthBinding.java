package app.databinding;

import android.view.View;

/**
 * View binding of fragment_user_authenticate (AuthFragment). The caller fills the fields after
 * construction and casts each view to its type where it is used; kind names the layout (0).
 */
public final class AuthBinding {
    public final int kind;
    public View root;
    public View closeButton;
    public View demo;
    public View binding;
    public View image;
    public View scrollView;
    public View hint;
    public View spacer;
    public View title;
    public View email;
    public View progress;
    public View timestamp;

    public AuthBinding(int kind) {
        this.kind = kind;
    }

    public View getRoot() {
        return root;
    }
}
