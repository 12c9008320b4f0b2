package binding;

import android.view.View;

import com.garvobex.galileo.R;

/**
 * View bindings of track_style_settings_layout (TrackStyleHolder) under one name: a slider row
 * from bind() holds its seek bar, title and value text in first, second and third; the whole
 * layout holds the two row bindings in first and second.
 */
public final class DetailsBinding {
    public final View root;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public DetailsBinding(View root, Object first, Object second, Object third, int kind) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    public View getRoot() {
        return root;
    }

    /** Binds one slider row: its seekBar, title and value views. */
    public static DetailsBinding bind(View row) {
        View seekBar = row.findViewById(R.id.seekBar);
        View title = row.findViewById(R.id.title);
        View value = row.findViewById(R.id.value);
        if (seekBar == null || title == null || value == null) {
            throw new NullPointerException("Missing required view in: ".concat(row.getResources().getResourceName(row.getId())));
        }
        return new DetailsBinding(row, seekBar, title, value, 0);
    }
}
