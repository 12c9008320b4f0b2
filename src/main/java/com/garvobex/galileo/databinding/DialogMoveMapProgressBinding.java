/*
 * Groups the views of the map-move progress dialog under named fields. Its fragment updates the
 * copied-file count, amount and size, total percentage, remaining time and the overall progress
 * bar through them.
 */
package com.garvobex.galileo.databinding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of dialog_move_map_progress (ProgressDialogFragment).
 */
public final class DialogMoveMapProgressBinding {
    /**
     * rootView and layout are both ConstraintLayout, and getRoot returns rootView. Nothing here
     * requires the two references to point to different views.
     */
    public final ConstraintLayout rootView;
    public final TextView amountAndSize;
    public final TextView copiedFilesAmount;
    public final ConstraintLayout layout;
    public final ProgressBar progressAllFiles;
    public final TextView remainingTime;
    public final TextView totalPercentage;

    /**
     * Every view is stored as passed, with no null checks. Any lookup or validation belongs to
     * whoever calls this constructor.
     */
    public DialogMoveMapProgressBinding(ConstraintLayout rootView, TextView amountAndSize, TextView copiedFilesAmount,
            ConstraintLayout layout, ProgressBar progressAllFiles, TextView remainingTime, TextView totalPercentage) {
        this.rootView = rootView;
        this.amountAndSize = amountAndSize;
        this.copiedFilesAmount = copiedFilesAmount;
        this.layout = layout;
        this.progressAllFiles = progressAllFiles;
        this.remainingTime = remainingTime;
        this.totalPercentage = totalPercentage;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
