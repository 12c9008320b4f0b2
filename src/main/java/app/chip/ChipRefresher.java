/*
 * kind decides how target is cast: 0 means a Chip and any other value means a FontLoader. For kind
 * 0, w1 does nothing, and y1 reapplies the chip's text so it is re-laid-out and redrawn. For other
 * kinds, both methods set the loader's dirty flag and notify its callback. y1 does this only when
 * fontResolvedSynchronously is false.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import text.FontCallback;
import text.FontLoader;

/**
 * Font callback that either refreshes a chip's text or marks a text helper dirty and notifies its
 * callback, depending on {@link #kind}.
 */
 public final class ChipRefresher extends io.sentry.util.b_2 {
    /**
     * Must match target's real type; a mismatch fails with ClassCastException at the cast in w1 or
     * y1.
     */
    public final int kind;
    public final Object target;

    public ChipRefresher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void w1( int reason) {
        switch (kind) {
            case 0:
                break;
            default: {
                FontLoader helper = (FontLoader) target;
                helper.dirty = true;
                // get() may yield null, in which case only the dirty flag is set.
                FontCallback callback = (FontCallback) helper.callbackRef.get();
                if (callback != null) {
                    callback.onFontChanged();
                }
            }
        }
    }

    @Override
    public final void y1( Typeface tf, boolean fontResolvedSynchronously) {
        switch (kind) {
            case 0: {
                Chip chip = (Chip) target;
                ChipDrawable d = chip.g;
                // Uses d.text when d.drawText is set, otherwise the current text. requestLayout
                // and invalidate then make the chip re-measure and redraw.
                chip.setText(d.drawText ? d.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                break;
            }
            default: {
                // A synchronously resolved font leaves the loader untouched and sends no
                // notification.
                if (!fontResolvedSynchronously) {
                    FontLoader helper = (FontLoader) target;
                    helper.dirty = true;
                    FontCallback callback = (FontCallback) helper.callbackRef.get();
                    if (callback != null) {
                        callback.onFontChanged();
                    }
                }
            }
        }
    }
}
