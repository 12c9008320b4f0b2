/*
 * Builds an AudioAttributesImplBase from four ints, filled either from a view's edges or from the
 * two preset setters. captureBounds overwrites all four values. withDefaults sets top 2, bottom 3
 * and left 1 but leaves right unchanged, and withUsageMedia sets only left to 1. Whichever call
 * runs last before build() wins.
 */
package app.audio;

import android.view.View;

import androidx.media.AudioAttributesImpl;
import androidx.media.AudioAttributesImplBase;

import cells.CellViewHolder;

public final class ViewBoundsAttributesBuilder implements AudioAttributesBuilder {
    public int bottom;
    public int left;
    public int right;
    public int top;

    @Override // app.audio.AudioAttributesBuilder
    public AudioAttributesImpl build() {
        int top = this.top;
        int right = this.right;
        int left = this.left;
        int bottom = this.bottom;
        
        // Each build() returns a new impl, so later changes to this builder do not affect impls
        // already built.
        AudioAttributesImplBase impl = new AudioAttributesImplBase(0); 
        impl.b = top;
        impl.c = right;
        impl.a = left;
        impl.d = bottom;
        return impl;
    }

    /**
     * Reads the edges of the holder's view at call time; they are in parent coordinates and are
     * zero until the view has been laid out.
     */
    public void captureBounds(CellViewHolder layoutParams2) {
        View view = layoutParams2.view;
        this.left = view.getLeft();
        this.top = view.getTop();
        this.right = view.getRight();
        this.bottom = view.getBottom();
    }

    @Override
    public AudioAttributesBuilder withUsageMedia() {
        this.left = 1;
        return this;
    }

    @Override
    public AudioAttributesBuilder withDefaults() {
        this.top = 2;
        this.bottom = 3;
        this.left = 1;
        return this;
    }
}
