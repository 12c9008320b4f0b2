package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import java.io.File;
import java.util.Iterator;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;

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

    /** Hands the directory and every file and directory under it, top-down, to the visitor. */
    public static void walk(File dir, Function1<? super File, ?> visitor) {
        Iterator<File> files = FilesKt.walk(dir, FileWalkDirection.TOP_DOWN).iterator();
        while (files.hasNext()) {
            visitor.invoke(files.next());
        }
    }
}
