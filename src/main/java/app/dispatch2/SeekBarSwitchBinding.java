package app.dispatch2;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of the map refresh row (a switch over a seek bar with its min, max and value). */
public final class SeekBarSwitchBinding {
    public final ConstraintLayout root;
    public final SeekBar seekBar;
    public final TextView seekbarMax;
    public final TextView seekbarMin;
    public final TextView seekbarValue;
    public final SwitchCompat switchView;

    public SeekBarSwitchBinding(ConstraintLayout root, ConstraintLayout rootView, SeekBar seekBar, TextView seekbarMax,
                                TextView seekbarMin, TextView seekbarValue, SwitchCompat switchView) {
        this.root = root;
        this.seekBar = seekBar;
        this.seekbarMax = seekbarMax;
        this.seekbarMin = seekbarMin;
        this.seekbarValue = seekbarValue;
        this.switchView = switchView;
    }
}
