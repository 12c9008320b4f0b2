/*
 * On each layout change, shifts the details caption right by half the button's width when that
 * still leaves it left of the button, and resets the shift to zero otherwise.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.details.DetailsViewHolder;

import app.databinding.DetailsBinding;

import kotlin.jvm.internal.Intrinsics;

public final class TranslationLayoutListener implements View.OnLayoutChangeListener {
    public final DetailsViewHolder owner;

    public TranslationLayoutListener(DetailsViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        DetailsViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        DetailsBinding binding = (DetailsBinding) owner.getBinding();
        // Halving is integer division, so a 61-pixel button gives 30. getRight ignores
        // translation, so repeated calls never add shifts together.
        float delta = binding.button.getWidth() / 2;
        TextView caption = binding.textView;
        caption.setTranslationX(((caption.getRight() + delta) < binding.button.getX()) ? delta : 0.0F);
    }
}
