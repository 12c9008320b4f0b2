/*
 * Shifts a button vertically inside a MotionLayout after each layout pass. It reads the constraint
 * set for the layout's current state and follows chains of ids from the button's own entry,
 * counting the visible views it meets. It then turns those counts into a translationY in multiples
 * of margin, so the laid-out bounds stay unchanged.
 */
package com.garvobex.galileo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.garvobex.galileo.R;

import t.b.i.k;
import t.g.a.b.q;
import t.g.c.e;

public class Button extends k {
    public float margin;

    public Button(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);

        // Half the default margin in pixels. Each counted view moves the button by this much.
        margin = context.getResources().getDimension(R.dimen.default_margin_half);
    }

    public Button(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Shifts the button vertically by the number of visible views linked to it in the current constraint set
    @Override
    public void layout(int l, int t, int r, int b)
    {
        super.layout(l,t,r,b);

        // Invisible or gone buttons return before any lookup, so they keep whatever translation
        // they already had.
        if(getVisibility() != VISIBLE)
            return;

        ViewParent parent = getParent();
        MotionLayout motionLayout = parent instanceof MotionLayout ? (MotionLayout)parent : null;

        if(motionLayout == null)
            return;

        int cs = motionLayout.getCurrentState();

        q scene = motionLayout.x;
        e cSet = null;
        if(scene != null)
            cSet = scene.b(cs);

        // With no scene, or no set for the current state, there is nothing to follow and the
        // translation is left as it is.
        if(cSet == null)
            return;

        boolean ccLeft = false;

        int left=0, right=0;

        View nextView = this;

        // Follows cc.d.m from view to view and counts the visible ones. It stops on a missing
        // entry, on an id with no view, or on an entry whose S is nonzero; only that last case
        // sets ccLeft. The starting view itself is never counted.
        while(true) {
            e.a cc = cSet.h(nextView.getId());

            if(cc != null) {
                if(cc.d.S != 0) {
                    ccLeft = true;
                    break;
                }

                nextView = motionLayout.findViewById(cc.d.m);

                if(nextView != null) {
                    if(nextView.getVisibility() == VISIBLE)
                        left++;

                    continue;
                }

            }
            break;
        }

        if(ccLeft) {
            nextView = this;

            while(true) {
                e.a cc = cSet.h(nextView.getId());

                if(cc != null) {
                    nextView = motionLayout.findViewById(cc.d.n);
                    if(nextView != null) {

                        if(nextView.getVisibility() == VISIBLE)
                            right++;

                        continue;
                    }
                }
                break;
            }

            // Integer division runs before the cast. With left 2 and right 1, (3 / 2) is 1, so the
            // shift is (1 - 2) * margin, one margin up.
            setTranslationY(((float)((left + right) / 2) - (float)left) * margin);
        } else {
            // Without a second walk the button rises one margin per counted view; left 3 gives -3
            // * margin.
            setTranslationY(-(float)left * margin);
        }
    }
}
