/*
 * Controls swiping on rows of the search panel. getMovementFlags decides per row whether a swipe
 * is allowed, and onSwiped acts on it. A left swipe on an exact-match history query deletes it
 * through DeleteHistoryItemAction. Any other swipe on a map object opens a route preview to that
 * object. Rows the fragment still has a pending callback for cannot be swiped.
 */
package app.ui.details;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.boarding.MapBaseFragment;
import app.analytics.EventCategory;
import app.location.NavigationRoute;
import app.location.RoutePointCreator;
import app.map.AppSettings;
import app.map.SearchQuery;
import app.map.SwipeToDeleteCallback;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.ui.ListItem;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glmap.GLMapValue;
import globus.glmap.GLMapVectorObject;
import globus.glmap.MapGeoPoint;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RouteSwipeCallback extends SwipeToDeleteCallback {
    public final SearchBottomPanel adapter;
    public final MainActivity activity;
    public final MapBaseFragment folderFragment;

    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView,
                                      @NonNull ViewHolder viewHolder) {
        SearchBottomPanel panel = this.adapter;
        ListItem item = panel.adapter.getItemAt(viewHolder.getAdapterPosition());
        // A null item is looked up here too, and it then falls through to flags 0 because it has
        // no extras.
        if (folderFragment.getPendingCallbacks().containsKey(item)) {
            return 0;
        } else {
            int flags = 0;
            Object historyItem = item != null ? item.extras.get(18) : (Object)null;
            if (historyItem instanceof GLMapVectorObject) {
                // 8 and 4 are ItemTouchHelper's RIGHT and LEFT; map objects allow a right swipe
                // only when the panel has no search delegate.
                flags = panel.searchDelegate == null ? 8 : 0;
            } else if (historyItem instanceof SearchQuery) {
                SearchQuery query = (SearchQuery) historyItem;
                // Only exact-match queries may be swiped left, which matches the only case
                // DeleteHistoryItemAction deletes.
                flags = query.exactMatch ? 4 : 0;
            } else {
                flags = 0;
            }
            return flags;
        }
    }

    @Override
    public final void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        ListController adapter = this.adapter;
        ListItem item = adapter.adapter.getItemAt(viewHolder.getAdapterPosition());
        if (item == null) {
            return;
        }

        // Swipe to the left removes the entry from the search history
        if (direction == 4) {
            // The row is updated through the shared deletion lambda instead of being removed here
            // directly.
            adapter.adapter.updateItem(viewHolder.getAdapterPosition(), DeleteHistoryItemAction.instance);
            return;
        }

        Object obj = item.extras.get(18);
        GLMapVectorObject vectorObject = obj instanceof GLMapVectorObject
                ? (GLMapVectorObject) obj
                : (GLMapVectorObject) null;
        if (vectorObject != null) {
            // Copies the object's point, then builds a default route to it using the object's
            // localized name, or null when it has no name in the current locale.
            MapGeoPoint point = new MapGeoPoint(vectorObject.point());
            GLMapValue name = vectorObject.localizedName(AppSettings.getLocaleSettings2());
            NavigationRoute mPrimaryValue =
                    RoutePointCreator.buildDefaultRoute(point.lat, point.lon,
                            name != null ? name.getString() : null, this.activity);
            Map eventParams = MapsKt.mapOf(new Pair<>("source", "tableCell"));
            final boolean isAppAnalyticsSend2 = AppSettings.INSTANCE.isAppAnalyticsSend2();
            // The event is logged only when the analytics setting allows it; the route opens
            // either way.
            if (isAppAnalyticsSend2) {
                Analytics.logEvent(EventCategory.ROUTE, "Route Preview", null, eventParams, null, null, 58);
            }

            this.activity.openDownloadedMap(mPrimaryValue);
        }
    }

    public RouteSwipeCallback(@NonNull MainActivity activity, @NonNull SearchBottomPanel adapter,
                       @NonNull MapBaseFragment folderFragment) {
        super(0, 0, R.drawable.action_route, activity);
        this.activity = activity;
        this.adapter = adapter;
        this.folderFragment = folderFragment;
    }
}
