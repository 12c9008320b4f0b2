/*
 * Applies the captured MapSource to the activity when invoked, passing the boolean zoom field as
 * applyMapSource's second argument, and returns Unit.
 */
package app.actions;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.data.MapSource;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowTrackAction extends Lambda implements Function0 {
    public final MainActivity $activity;
    public final MapSource $track;
    public final boolean zoom;

    public ShowTrackAction(MainActivity activity, MapSource track, boolean zoom) {
        super(0);
        this.$activity = activity;
        this.$track = track;
        this.zoom = zoom;
    }

    @Override
    public final Object invoke() {
        MapSource dataSource = this.$track;
        boolean loadNearby = this.zoom;
        this.$activity.applyMapSource(dataSource, loadNearby);
        return Unit.INSTANCE;
    }
}
