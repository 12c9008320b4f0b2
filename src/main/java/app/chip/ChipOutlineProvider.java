/*
 * Gives a Chip its view outline by delegating to chip.g when set; otherwise the outline's alpha is
 * zero, so the view casts no visible shadow.
 */
package app.chip;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void getOutline( View view,  Outline outline) {
        if (this.chip.g != null) {
            this.chip.g.getOutline(outline);
        } else {
            outline.setAlpha( 0.0f);
        }
    }
}
