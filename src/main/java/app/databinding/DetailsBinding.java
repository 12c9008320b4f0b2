package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvobex.galileo.R;

/**
 * Two view bindings under one name: the cell_sheet_title row (button and textView, built by
 * DetailsViewHolder) and the details bottom bar (saveButton and routeButton, from inflate).
 */
public final class DetailsBinding {
    public final View root;
    public final Button button;
    public final TextView textView;
    public final Button saveButton;
    public final Button routeButton;

    public DetailsBinding(View root, View rootView, Button button, TextView textView, int kind) {
        this.root = root;
        this.button = button;
        this.textView = textView;
        this.saveButton = null;
        this.routeButton = null;
    }

    private DetailsBinding(View bar) {
        this.root = bar;
        this.button = null;
        this.textView = null;
        this.saveButton = bar.findViewById(R.id.saveButton);
        this.routeButton = bar.findViewById(R.id.routeButton);
    }

    public View getRoot() {
        return root;
    }

    public Button getSave() {
        return saveButton;
    }

    public Button getRoute() {
        return routeButton;
    }

    /** Inflates the save/route bar and adds it to container. */
    public static DetailsBinding inflate(LayoutInflater inflater, ViewGroup container) {
        View bar = inflater.inflate(R.layout.details, container, false);
        container.addView(bar);
        return new DetailsBinding(bar);
    }
}
