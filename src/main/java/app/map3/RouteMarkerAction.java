/*
 * Two-argument Kotlin function whose behaviour is chosen by kind. Kind 0 handles an action picked
 * in a popup. Action 2 removes the payload route point from the main controller's route; if the
 * route changes and a session exists, it sends the new route with a point to centre on. Any other
 * kind builds or refreshes the marker layer from the payload vector objects, using a clustering
 * width taken from a settings flag. The owner is cast to MainActivity or MapViewHelper according
 * to kind, so the owner and payload must match the kind.
 */
package app.map3;

import actionsheet.ActionPopup;
import app.location.MapRegion;
import app.location.NavigationRoute;
import app.location.RoutePoint;
import app.map.AppSettings;
import app.map.ResultCallback;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.utils.LocationServiceConnection;
import com.garvobex.galileo.utils.MapViewHelper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import globus.glmap.GLMapMarkerLayer;
import globus.glmap.GLMapMarkerStyleCollection;
import globus.glmap.GLMapVectorCascadeStyle;
import globus.glmap.GLMapVectorObjectList;

import app.utils.ViewUtils;

import java.util.List;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class RouteMarkerAction extends Lambda implements Function2 {
    public final int kind;
    public final ResultCallback owner;
    public final Object payload;

    public RouteMarkerAction(ResultCallback owner, Object payload, int kind) {
        // Declares an arity of 2 to the Kotlin Lambda base.
        super(2);
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        Object payload = this.payload;
        ResultCallback owner = this.owner;

        switch (kind) {
            case 0: {
                ActionPopup popup = (ActionPopup) first;
                int actionId = ((Number) second).intValue();

                Intrinsics.checkNotNullParameter(popup, "<anonymous parameter 0>");

                // Action ids other than 2 return Unit without changing anything.
                if (actionId == 2) {
                    LocationServiceConnection controller = ((MainActivity) owner).getMainController();
                    RoutePoint routePoint = (RoutePoint) payload;
                    // Calling getClass on a null controller throws NullPointerException, so a
                    // missing controller fails here.
                    controller.getClass();
                    Intrinsics.checkNotNullParameter(routePoint, "routePoint");

                    NavigationRoute currentParams = controller.routeParams;
                    if (currentParams != null) {
                        NavigationRoute updatedParams = currentParams.removePoint(routePoint);
                        // When removing the point leaves the route equal to the current one,
                        // nothing is sent.
                        if (!Intrinsics.areEqual(updatedParams, controller.routeParams)) {
                            MapRegion mapState = controller.routeSession;
                            if (mapState != null) {
                                RoutePoint centerPoint;

                                // When the removed point is the current target, move on to the next one
                                if (Intrinsics.areEqual(mapState.extra, routePoint)) {
                                    List<RoutePoint> routePoints = currentParams.points;
                                    // The index is looked up in the route before removal, so the
                                    // neighbour chosen below comes from the old point list.
                                    int index = routePoints.indexOf(routePoint);

                                    // If the target is missing from the list or is its only entry,
                                    // there is no other point to centre on. The whole removal is
                                    // then dropped and nothing is sent.
                                    if (index < 0 || routePoints.size() < 2) {
                                        return Unit.INSTANCE;
                                    }

                                    // For example, removing the target at index 1 of four points
                                    // centres on index 2; removing the last entry centres on the
                                    // one before it.
                                    centerPoint = index == kotlin.collections.CollectionsKt.getLastIndex(routePoints)
                                        ? routePoints.get(index - 1)
                                        : routePoints.get(index + 1);
                                } else {
                                    // When the removed point is not the current target, the
                                    // current target stays the centre.
                                    centerPoint = mapState.extra;
                                }

                                controller.sendRouteParams(updatedParams, centerPoint);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }

            default: {
                GLMapVectorCascadeStyle style = (GLMapVectorCascadeStyle) first;
                GLMapMarkerStyleCollection collection = (GLMapMarkerStyleCollection) second;

                Intrinsics.checkNotNullParameter(style, "style");
                Intrinsics.checkNotNullParameter(collection, "collection");

                AppSettings settings = AppSettings.INSTANCE;
                settings.getClass();
                // The fifth settings property is passed to readBoolean along with the stored flag.
                KProperty option = AppSettings.properties[4];

                // When the disable-clustering setting reads true the width is 0.0; otherwise it is
                // 30.0.
                double zenWidth = AppSettings.readBoolean(AppSettings.disableClustering, settings, option) ? 0.0 : 30.0;

                MapViewHelper helper = (MapViewHelper) owner;
                GLMapMarkerLayer markerLayer = helper.getMarkerLayer();

                // The first call creates a layer and hands it to setBookmarksLayer. Later calls
                // reuse the existing layer and swap its objects in place.
                if (markerLayer == null) {
                    GLMapMarkerLayer newLayer = new GLMapMarkerLayer(
                        (GLMapVectorObjectList) payload,
                        style,
                        collection,
                        zenWidth,
                        6
                    );

                    helper.setBookmarksLayer(newLayer);
                } else {
                    markerLayer.replaceWithVectorObjects(
                        (GLMapVectorObjectList) payload,
                        style,
                        collection,
                        zenWidth
                    );
                }

                return Unit.INSTANCE;
            }
        }
    }
}
