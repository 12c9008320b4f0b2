package helpers;

import android.view.MotionEvent;
import android.view.View;

/** Keeps the altitude bar read-only: its position follows the map centre, so touches are consumed. */
public final class SeekBarTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
