/*
 * Seek bar that, after the standard drawing, paints its thumb a second time so the thumb ends up
 * above everything drawn before it.
 */
package com.garvobex.galileo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class CustomSB extends AppCompatSeekBar {
    public CustomSB(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.seekBarStyle);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Draw the thumb once more on top of the track
        if (getThumb() != null) {
            // The translation moves the origin to where the thumb's bounds are measured from;
            // restoreToCount undoes it so the shift never affects later drawing.
            int num = canvas.save();
            canvas.translate(getPaddingLeft() - getThumbOffset(),
                    getPaddingTop());
            getThumb().draw(canvas);
            canvas.restoreToCount(num);
        }
    }
}
