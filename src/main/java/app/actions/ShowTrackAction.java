package app.actions;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.data.MapSource;

/**
 * Applies a data source through MainActivity and does nothing else.
 */
public final class ShowTrackAction extends g6.i_2 implements f6.a_2 {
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
    public final Object b() {
        MapSource dataSource = this.$track;
        boolean loadNearby = this.zoom;
        // The zoom flag is passed straight through as the second applyDataSource argument.
        this.$activity.applyDataSource(dataSource, loadNearby);
        return t5.o_2.a;
    }
}
