package com.garvobex.galileo.utils;

import androidx.recyclerview.widget.LinearLayoutManager;

import e1.a1_2;
import e1.g1_2;

/**
 * Keeps a running total of scrolled distance in scrollOffset.
 */
public final class LinearLayoutManagerTracking
        extends LinearLayoutManager {
    public int scrollOffset;

    @Override
    public int p0(int distance, a1_2 recycler, g1_2 state) {
        int scrolled = super.p0(distance, recycler, state);

        // The total is updated before the reset check, so a short backward scroll ends at 0.
        this.scrollOffset += scrolled;

        // Scrolling back stopped short of the requested distance, so the start was reached
        if ((distance < 0) && (scrolled != distance)) {
            this.scrollOffset = 0;
        }

        return scrolled;
    }

    public LinearLayoutManagerTracking(int orientation) {
        super(orientation);
    }
}
