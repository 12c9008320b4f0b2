/*
 * Looks up the collections screen's views once from an inflated root, so callers reach them as
 * final fields instead of repeating lookups. The constructor is private, so bind is the only way
 * to build one.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.galileo.R;

/** View binding of fragment_my_collections (MyCollectionsFragment). */
public final class CollectionsBinding {
    public final View root;
    public final RecyclerView hierarchyView;
    public final TextView hintView;
    public final RecyclerView recyclerView;
    public final LinearLayout bottomBar;
    public final Button cancelButton;
    public final Button moveButton;
    public final Button deleteButton;
    public final Button shareButton;

    /**
     * Each field comes from findViewById, which returns null for an id the root's subtree lacks. A
     * missing view therefore shows up later as a null field, not as an error here.
     */
    private CollectionsBinding(View root) {
        this.root = root;
        this.hierarchyView = root.findViewById(R.id.hierarchyView);
        this.hintView = root.findViewById(R.id.hintView);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.bottomBar = root.findViewById(R.id.bottomBar);
        this.cancelButton = root.findViewById(R.id.cancelButton);
        this.moveButton = root.findViewById(R.id.moveButton);
        this.deleteButton = root.findViewById(R.id.deleteButton);
        this.shareButton = root.findViewById(R.id.shareButton);
    }

    public static CollectionsBinding bind(View root) {
        return new CollectionsBinding(root);
    }
}
