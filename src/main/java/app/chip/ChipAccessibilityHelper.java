/*
 * Exposes a Chip to accessibility services as numbered virtual views: 0 for the chip body and 1
 * for its close icon. getVisibleVirtualViews lists the ids that exist for the current chip state.
 * onPopulateNodeForVirtualView fills the node for an id. Id 1 gets a description, bounds from
 * Chip.a, a click action and the chip's enabled state. Every other id gets an empty description
 * and the Chip.y bounds.
 */
package app.chip;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.galileo.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import accessibility.AccessibilityActionCompat;
import accessibility.NodeInfoCompat;

import widget.TouchHelperBase;

public final class ChipAccessibilityHelper extends TouchHelperBase {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip view) {
        super(view);
        this.chip = chip;
    }

    @Override // widget.TouchHelperBase
    public final void getVisibleVirtualViews( ArrayList arrayList) {
        // Id 0 is always listed, whatever the chip's state.
        arrayList.add(0);
        // Id 1 is considered only when chip.c() returns true, and then only under the further
        // checks below.
        if (this.chip.c()) {
            ChipDrawable drawable = this.chip.g;
            // the close icon is exposed only when it is visible and has a click listener
            if (drawable != null && drawable.closeIconVisible && this.chip.j != null) {
                arrayList.add(1);
            }
        }
    }

    @Override // widget.TouchHelperBase
    public final void onPopulateNodeForVirtualView( int i,  NodeInfoCompat nodeInfoCompat) {
        CharSequence charSequence;
        // Only id 1 takes this branch; 0 and any other id fall through to the end.
        if (i == 1) {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            // An explicit close-icon description takes priority; otherwise one is formatted from
            // the chip's text.
            if (closeIconContentDescription != null) {
                nodeInfoCompat.info.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                Context context = chip.getContext();
                // isEmpty also covers null text, so a chip with no text formats with "" rather
                // than "null". trim then drops the spacing left around the empty argument.
                if (TextUtils.isEmpty(text)) {
                    charSequence = "";
                } else {
                    charSequence = text;
                }
                nodeInfoCompat.info.setContentDescription(context.getString(R.string.mtrl_chip_close_icon_content_description, charSequence).trim());
            }
            nodeInfoCompat.info.setBoundsInParent(Chip.a(chip));
            nodeInfoCompat.addAction(AccessibilityActionCompat.ACTION_CLICK);
            nodeInfoCompat.info.setEnabled(chip.isEnabled());
            return;
        }
        nodeInfoCompat.info.setContentDescription("");
        nodeInfoCompat.info.setBoundsInParent(Chip.y);
    }
}
