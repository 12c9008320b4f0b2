/*
 * Map mode used while the route setup sheet is open; its overlay is inflated when it is built and
 * again on onShow. onStart sets up the host MainActivity's window and the MapViewHelper for route
 * setup. onMessage feeds location updates to the helper, and scrolls select the nearest map
 * object. Back either shows the sheet again (handleBack) or leaves route setup (onDetach),
 * choosing by which sheet is on top and whether a route session exists.
 */
package app.map3;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentActivity;

import app.boarding.MapBaseFragment;
import app.location.LocationUpdate;
import app.location.MapRegion;
import app.ui.details.ListController;
import app.ui.details.RouteSetSheet;
import actionsheet.SheetLayout;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.LocationServiceConnection;
import com.garvobex.galileo.utils.MapViewHelper;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

/**
 * Gesture handler that is active while the route setup sheet ({@link RouteSetSheet}) is shown.
 */
public final class RouteSetModeHandler extends MapGestureHandler {

    public RouteSetModeHandler(MapFragment mapFragment) {
        super(mapFragment);
        // The view is built when the handler is made, so setMode has a layout to attach.
        showRouteOverlay();
    }

    @Override
    public void onAttach() {

    }

    @Override
    public boolean handleBack(MainActivity activity) {
        // The stack entry picked by CollectionsKt.firstOrNull decides the result. Only a RouteSetSheet consumes
        // back, by becoming visible again and fitting the map to the route. A missing sheet or
        // stack returns false.
        SheetLayout detailsSheet = mapFragment.detailsView;
        // handleBack looks at the first element of the sheet stack, while onDetach looks at
        // getCurrentDetails.
        ArrayList<ListController> stack;
        ListController listController;
        if (detailsSheet != null && (stack = detailsSheet.getStack()) != null) {
            listController = (ListController) CollectionsKt.firstOrNull(stack);
        } else {
            listController = null;
        }
        if (listController instanceof RouteSetSheet) {
            RouteSetSheet routeSetSheet = (RouteSetSheet) listController;
            routeSetSheet.setVisible(true);
            routeSetSheet.fitMapToRoute(true);
            return true;
        } else {
            return false;
        }
    }

    /** Back in this mode is handled as handleBack describes. */
    @Override
    public boolean onBackPressed(MainActivity activity) {
        return handleBack(activity);
    }

    @Override
    public void onStart() {
        MapFragment fragment = this.mapFragment;

        // Without a MainActivity host, for example once the fragment is detached and getActivity
        // is null, all setup below is skipped, map changes included.
        Activity activity = null;
        FragmentActivity hostActivity = fragment.getActivity();
        if (hostActivity instanceof MainActivity) {
            activity = (MainActivity) hostActivity;
        }
        if (activity == null) return;

        // Status bar coloring needs API 23 (M) or newer; older devices keep their current color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // Integer.MIN_VALUE equals FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. The window must draw
            // system bar backgrounds for setStatusBarColor to take effect.
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(activity, R.color.colorStatusBar));
        }

        MapViewHelper helper = fragment.mapViewHelper;
        if (helper != null) {

            // The fragment, controls, scale and following settings below are changed only when a
            // MapViewHelper exists.
            fragment.interactive = false;

            helper.setControlsVisible(true);
            helper.setScaleVisible(true);

            helper.followLocation = false;

            // updateNavigationMode is called only when navigationMode was on, so a mode that is
            // already off is not applied again.
            if (helper.navigationMode) {
                helper.navigationMode = false;
                helper.updateNavigationMode();
            }
            helper.updateBearingLine(null, 0);

            // 0.5 on both axes places the map origin in the middle of the view.
            helper.renderer.setMapOrigin(0.5f, 0.5f);

            helper.scaleRuler.setPlacement(6, 0, 10, 250.0);
        }
    }

    @Override
    public void onShow() {
        showRouteOverlay();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onMessage(int what, Object obj) {
        // Only what == 5 is handled, and obj is assumed to be a LocationUpdate for it. Every other
        // message is ignored, as are updates that arrive before a MapViewHelper exists.
        if (what == 5) {
            MapViewHelper helper = mapFragment.mapViewHelper;
            if (helper == null) {
                return;
            }
            helper.onLocationUpdate((LocationUpdate) obj);
        }
    }

    @Override
    public boolean onScroll2(float distanceX, float distanceY) {
        MapViewHelper helper = mapFragment.mapViewHelper;
        if (helper == null) {
            return false;
        }
        // The two scroll values are converted as a display point, and the nearest object to it is
        // selected. The boolean from selectNearestObject is returned, and false is returned when
        // there is no helper.
        return mapFragment.selectNearestObject(helper.convertDisplayToInternal(distanceX, distanceY));
    }

    @Override
    public void onDetach() {
        // This has three outcomes. A RouteSetSheet whose fragment is not a MapFragment calls
        // goBack on it. A MapFragment sends its pending track when there is no route session, or
        // otherwise switches to a RoutingOverlay mode. When no RouteSetSheet is current, the
        // current details are removed.
        ListController current = !(mapFragment.detailsView == null) ? (ListController) mapFragment.detailsView.getCurrentDetails() : null;
        RouteSetSheet routeSetSheet = current instanceof RouteSetSheet ? (RouteSetSheet) current : null;
        if (routeSetSheet != null) {
            MapBaseFragment sheetFragment = routeSetSheet.fragment;
            if (!(sheetFragment instanceof MapFragment)) {
                sheetFragment.goBack();
            } else {
                FragmentActivity x = sheetFragment.getActivity();
                MainActivity mainActivity = null;
                if (x instanceof MainActivity) {
                    mainActivity = (MainActivity) x;
                }
                // routeSession stays null when there is no MainActivity or no main controller,
                // which leads to the sendPendingTrack path.
                MapRegion routeSession = null;
                if (mainActivity != null) {
                    LocationServiceConnection mainController = mainActivity.getMainController();
                    if (mainController != null) {
                        routeSession = mainController.routeSession;
                    }
                }

                MapFragment sheetMapFragment = (MapFragment) sheetFragment;
                if (routeSession == null) {
                    sheetMapFragment.sendPendingTrack();
                } else {
                    // FragmentStateLambda kind 1 builds a RoutingOverlay, which replaceMode
                    // receives along with true.
                    sheetMapFragment.replaceMode(true, new FragmentStateLambda(sheetMapFragment, 1));
                }
            }

        } else if (mapFragment.detailsView != null) {
            mapFragment.detailsView.removeDetails(true, null);
        }
    }

    public final void showRouteOverlay() {
        FragmentActivity hostActivity = this.mapFragment.getActivity();
        final MainActivity activity = hostActivity instanceof MainActivity ? (MainActivity) hostActivity : null;
        if (activity == null) return;

        // Inflated with a null parent, so the view is not attached to anything here.
        View view = activity.getLayoutInflater().inflate(R.layout.map_overlay_route_set, null, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The layout's root must be a MotionLayout or the cast throws. It then gets top padding
        // equal to the status bar height so its content starts below the bar.
        MotionLayout motionLayout = (MotionLayout) view;

        ((View) motionLayout).setPadding(0, activity.getStatusBarHeight(), 0, 0);
        // Each call replaces the stored layout, so onShow swaps in a freshly inflated view.
        this.motionLayout = motionLayout;
    }
}
