package app.map;

import com.garvobex.galileo.MainActivity;

/**
 * Pairs an activity with a text, holding both as given without checks.
 */
public final class ActivityTag {
    public final MainActivity activity;
    public final String text;

    public ActivityTag(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }
}
