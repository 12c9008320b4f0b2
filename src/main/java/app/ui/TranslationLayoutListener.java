package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.details.DetailsHolder;

import i.g_2;

import kotlin.jvm.internal.Intrinsics;

public final class TranslationLayoutListener implements View.OnLayoutChangeListener {
    public final DetailsHolder owner;

    public TranslationLayoutListener(DetailsHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        DetailsHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        g_2 binding = (g_2) owner.binding;
        // The division is integer: a button 101 wide gives a delta of 50.
        float delta = ((Button) binding.f).getWidth() / 2;
        TextView caption = (TextView) binding.g;
        // The caption shifts right by half the button width only if its right edge plus that shift
        // stays left of the button. With right 200, delta 40 and button x 260, it shifts 40;
        // otherwise it resets to 0.
        caption.setTranslationX(((caption.getRight() + delta) < ((Button) binding.f).getX()) ? delta : 0.0F);
    }
}
