/*
 * Extends SimpleAdapter over the cell_icon_text layout and additionally marks one row as selected
 * by showing its selection image.
 */
package actionsheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.garvobex.galileo.R;

import java.util.ArrayList;

public final class SelectionAdapter extends SimpleAdapter {
    /**
     * Fixed at construction; -1 or any out-of-range value marks no row.
     */
    public final int selectedIndex;

    public SelectionAdapter(ArrayList data, int index, Context context,
                            String[] from, int[] to) {
        super(context, data, R.layout.cell_icon_text, from, to);
        this.selectedIndex = index;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        ImageView findViewById = (ImageView) view.findViewById(R.id.selection);
        if (findViewById != null) {
            // INVISIBLE rather than GONE keeps the mark's space in every row so the text lines up,
            // and setting both states resets reused views.
            findViewById.setVisibility((position == this.selectedIndex) ? View.VISIBLE : View.INVISIBLE);
        }

        return view;
    }
}
