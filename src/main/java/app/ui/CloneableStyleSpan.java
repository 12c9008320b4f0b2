/*
 * A StyleSpan whose clone returns a field copy, or a new span with the same style if Object.clone
 * refuses.
 */
package app.ui;

import android.text.style.StyleSpan;

public final class CloneableStyleSpan extends StyleSpan implements Cloneable {
    @Override
    public final Object clone() {
        Object clone;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new CloneableStyleSpan(this.getStyle());
        }
        return clone;
    }

    public CloneableStyleSpan(int style) {
        super(style);
    }
}
