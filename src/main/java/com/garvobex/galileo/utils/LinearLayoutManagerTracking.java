/*
 * Vertical-scrolling layout manager that keeps a running pixel sum of the scrolling it performs in
 * scrollOffset. The sum is reset to 0 when a backward scroll is cut short.
 */
package com.garvobex.galileo.utils;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView.Recycler;
import androidx.recyclerview.widget.RecyclerView.State;

public final class LinearLayoutManagerTracking
        extends LinearLayoutManager {
    public int scrollOffset;

    @Override
    public int scrollVerticallyBy(int distance, Recycler recycler, State state) {
        int scrolled = super.scrollVerticallyBy(distance, recycler, state);

        this.scrollOffset += scrolled;

        // Scrolling back stopped short of the requested distance, so the start was reached
        if ((distance < 0) && (scrolled != distance)) {
            this.scrollOffset = 0;
        }

        return scrolled;
    }

    public LinearLayoutManagerTracking(int orientation) {
        // No context is passed, and the layout is not reversed.
        super(null, orientation, false);
    }
}
