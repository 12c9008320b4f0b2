package actions;

import com.garvobex.galileo.R;

/** The attributes RouteStats reads from its layout tag: R.styleable.RouteStats, under the name RouteStats uses. */
public final class RouteStatsStyleable {
    public static final int[] routeStats = R.styleable.RouteStats;

    private RouteStatsStyleable() {
    }
}
