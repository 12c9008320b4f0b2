package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** The view lookup of generated view bindings, under the name these screens call it by. */
public final class ViewBinder {
    private ViewBinder() {
    }

    public static View findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static View findChildView(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
