/*
 * Returns a SpannableStringBuilder as the Editable itself instead of copying it, so the caller's
 * builder and its spans are edited in place; any other text goes through the default factory.
 */
package app.ui.details;

import android.text.Editable;
import android.text.SpannableStringBuilder;

public final class EditableFactory extends Editable.Factory {
    @Override
    public final Editable newEditable(CharSequence charSequence) {
        if (charSequence instanceof SpannableStringBuilder) {
            return (Editable) charSequence;
        }
        Editable newEditable = super.newEditable(charSequence);
        return newEditable;
    }
}
