/*
 * Binds text rows: type 0 fills the borderless TextView with the item's title and wires the row's
 * click listener, while any other type binds nothing.
 */
package app.ui;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.garvobex.galileo.R;

import kotlin.jvm.internal.Intrinsics;

public final class TextCellViewHolder extends ItemViewHolder {
    public final int type;

    public TextCellViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
    }

    @Override
    public void bind(ListItem item)
    {
        switch (this.type) {
            case 0: {
                Intrinsics.checkNotNullParameter(item, "item");
                View view = this.itemView;
                TextView tv = view.findViewById(R.id.borderless);
                Intrinsics.checkNotNullExpressionValue(tv, "findViewById(...)");
                // LinkMovementMethod lets link spans in the title respond to taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                Object title = item.extras.get(0);
                tv.setText(title instanceof CharSequence ? (CharSequence) title : null);
                // A listener under key 19 goes on the whole row, and setOnClickListener also makes
                // the row clickable.
                if (item.extras.get(19) instanceof View.OnClickListener) {
                    Object listener = item.extras.get(19);
                    if (!(listener instanceof View.OnClickListener)) {
                        listener = null;
                    }
                    view.setOnClickListener((View.OnClickListener) listener);
                } else {
                    // With no listener, clickability is switched off explicitly, because clearing
                    // the listener alone would leave a recycled row clickable.
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
                break;
            }
            default:
                Intrinsics.checkNotNullParameter(item, "item");
                break;
        }
    }
}
