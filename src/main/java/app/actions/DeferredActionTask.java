/*
 * Wraps a target object, a case number and an argument into a no-argument Kotlin function, so that
 * one class can stand in for many small callbacks. invoke() is the entry point: cases 0 to 15 hand
 * off to run(), and case 16 builds a serial descriptor. run() casts target and argument to the
 * types its case expects, then acts on them. Its actions include opening a fragment, showing a
 * toast, saving a marker at the last known location, starting route previews from bookmarks or
 * tracks, and forwarding calls to bound services. Each caller must pair caseId with matching
 * target and argument types, or the casts throw ClassCastException.
 */
package app.actions;

import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import app.boarding.DetectingLocationFragment;
import app.boarding.DownloadMapFragment;
import app.location.LocationUpdate;
import app.location.MapDownloadListener;
import app.location.MapDownloadService2;
import app.location.NavigationRoute;
import app.location.RouteMode;
import app.location.RoutePointCreator;
import app.location.RouteSession;
import app.map.AnalyticsEvent;
import app.map.Importer;
import app.map.MapDownloadConnection;
import app.map3.MapControlsController;
import app.map3.MapFragment;
import app.map3.RoutingOverlay;
import app.settings.StorageFragment;
import app.sort.SortableItem;
import app.ui.details.TrackDetailAdapter;

import com.garvobex.galileo.GalileoApp;
import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.BookmarkItem;
import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.models.RealmItem;
import com.garvobex.galileo.utils.Common;
import com.garvobex.galileo.utils.LocationServiceConnection;

import globus.glmap.GLMapBBox;
import globus.glmap.MapGeoPoint;
import globus.glroute.GLRoute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonNames;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.json.internal.JsonNamesMapKt;

public final class DeferredActionTask extends Lambda implements Function0 {
    /**
     * Second value a case works with, such as a fragment, a message string, a route or an
     * activity; its type depends on caseId.
     */
    public final Object argument;
    /**
     * Selects the branch in invoke() and run(); it is fixed at construction, so each instance
     * always performs the same action.
     */
    public final int caseId;
    /**
     * Main object a case acts on, cast inside each case; in several cases it is the activity and
     * in others a model or adapter.
     */
    public final Object target;

    /**
     * Parameter order is target, case, argument, while the fields are assigned in a different
     * order; callers must pass the target first.
     */
    public DeferredActionTask(Object obj, int i, Object obj2) {
        // Arity 0 matches Function0, since invoke() takes no arguments.
        super(0);
        this.caseId = i;
        this.target = obj;
        this.argument = obj2;
    }

    // Runs the action selected by caseId on target, using argument.
    public final void run() {
        // RoutePreview is the event logged by the route-preview paths in cases 7, 8 and 10; case 8
        // logs RouteStart instead when a stored session exists.
        AnalyticsEvent analyticsEvent = AnalyticsEvent.RoutePreview;
        int i = this.caseId;
        Object obj = this.argument;
        Object obj2 = this.target;
        // Stays null in case 8 when the track is missing or its data cannot be turned into a
        // route, which makes that case end without action.
        RouteSession routeSession = null;
        switch (i) {
            // Case 0: target is the activity and argument the fragment to open.
            case 0:
                ((BaseActivity) obj2).openFragment((androidx.fragment.app.Fragment) obj);
                return;
            case 1:
                // Duration 1 is Toast.LENGTH_LONG; the target must be the application and the
                // argument the text.
                Toast.makeText((GalileoApp) obj2, (String) obj, 1).show();
                return;
            case 2:
                MainActivity mainActivity = (MainActivity) obj2;
                // Case 2 uses the controller's last location update; before any update arrives it
                // is null and no marker is saved.
                LocationUpdate locationUpdate = mainActivity.getMainController().trackListener;
                if (locationUpdate != null) {
                    // Latitude, longitude and altitude come from that update, Double.NaN fills the
                    // second parameter, and the argument string is passed last.
                    mainActivity.saveMarker(new MapGeoPoint(locationUpdate.location.getLatitude(), locationUpdate.location.getLongitude()), Double.NaN, locationUpdate.altitude, (String) obj);
                    return;
                }
                return;
            case 3:
                MainActivity mainActivity2 = (MainActivity) obj2;
                // Cases 3, 5 and 6 do no map work here; they wrap the argument in an ActionLambda
                // (cases 2, 4 and 5) and give it to the map fragment's runWhenResumed, which
                // decides when it runs.
                mainActivity2.getMapFragment().runWhenResumed(new ActionLambda(mainActivity2, 2, (Ref.ObjectRef) obj));
                return;
            case 4:
                MapFragment mapFragment = ((MainActivity) obj2).getMapFragment();
                NavigationRoute navigationRoute = (NavigationRoute) obj;
                // Case 4 opens the route settings for the given route, with false as the flag.
                mapFragment.showSettings(navigationRoute, false);
                return;
            case 5:
                MainActivity mainActivity3 = (MainActivity) obj2;
                mainActivity3.getMapFragment().runWhenResumed(new ActionLambda(mainActivity3, 4, (GLMapBBox) obj));
                return;
            case 6:
                MainActivity mainActivity4 = (MainActivity) obj2;
                // This ActionLambda takes the item first and the activity second, unlike the two
                // above.
                mainActivity4.getMapFragment().runWhenResumed(new ActionLambda((RealmItem) obj, mainActivity4, 5));
                return;
            case 7:
                ModelBookmark modelBookmark = (ModelBookmark) obj2;
                // Case 7 reverses the roles: the target is the bookmark and the argument is the
                // activity that builds and opens the route.
                NavigationRoute buildDefaultRoute = RoutePointCreator.buildDefaultRoute(modelBookmark.getLatitude(), modelBookmark.getLongitude(), modelBookmark.getName(), (MainActivity) obj);
                Importer.trackEvent(analyticsEvent, "source", "bookmark");
                ((MainActivity) obj).openDownloadedMap(buildDefaultRoute);
                return;
            case 8:
                TrackDetailAdapter trackDetailAdapter = (TrackDetailAdapter) obj2;
                // Case 8 prefers a session already stored on the selected object; it then logs
                // RouteStart and shows the route at once.
                RouteSession routeSession2 = trackDetailAdapter.getSelectedObject().options;
                if (routeSession2 != null) {
                    Importer.trackEvent(AnalyticsEvent.RouteStart, "source", "track");
                    ((MainActivity) obj).showRoute(routeSession2);
                    return;
                }
                // Without a stored session, the route is rebuilt from the track's data and extra
                // fields, with false passed to the converter.
                ModelTrack track = trackDetailAdapter.getTrack();
                if (track != null) {
                    GLRoute routeFromTrackData = Common.INSTANCE.routeFromTrackData(track.getData(), track.getExtra(), false);
                    if (routeFromTrackData != null) {
                        // The new session pairs the converted route with a NavigationRoute keyed
                        // by the track's uuid.
                        routeSession = new RouteSession(routeFromTrackData, new NavigationRoute(track.getUuid(), false));
                    }
                    routeSession2 = routeSession;
                }
                if (routeSession2 != null) {
                    Importer.trackEvent(analyticsEvent, "source", "track");
                    MainActivity mainActivity5 = (MainActivity) obj;
                    // getClass() here only forces a NullPointerException if the activity is null
                    // before it is captured.
                    mainActivity5.getClass();
                    // The rebuilt session is shown through RouteAction case 0, handed to
                    // runWhenResumed2 rather than called directly.
                    mainActivity5.runWhenResumed2(new RouteAction(mainActivity5, routeSession2, 0));
                    return;
                }
                return;
            case 9:
                androidx.fragment.app.Fragment fragment = (DetectingLocationFragment) obj2;
                // Case 9 acts only while the fragment is added, not hidden, has a view attached to
                // a window and that view is VISIBLE (0); if any check fails the call does nothing.
                if (fragment.isAdded() && !fragment.isHidden()) {
                    View view = fragment.getView();
                    if (view != null && view.getWindowToken() != null && fragment.getView().getVisibility() == 0) {
                        MainActivity mainActivity9 = (MainActivity) obj;
                        mainActivity9.popFragment();
                        // The fragment is popped before the DetectingLocation onboarding step is
                        // marked complete.
                        app.utils.DialogUtils.completeOnboardingStep(mainActivity9, app.boarding.OnboardingStep.DetectingLocation);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                SortableItem sortableItem = (SortableItem) obj2;
                // The target is typed as SortableItem but must be a BookmarkItem, since
                // coordinates are read from the subclass and the name from the base type.
                BookmarkItem bookmarkItem = (BookmarkItem) sortableItem;
                double latitude = bookmarkItem.latitude;
                double longitude = bookmarkItem.longitude;
                String str = sortableItem.name;
                MainActivity mainActivity6 = (MainActivity) obj;
                NavigationRoute buildDefaultRoute2 = RoutePointCreator.buildDefaultRoute(latitude, longitude, str, mainActivity6);
                // Source "tableCell" separates this path in analytics from the "bookmark" source
                // in case 7.
                Importer.trackEvent(analyticsEvent, "source", "tableCell");
                mainActivity6.openDownloadedMap(buildDefaultRoute2);
                return;
            case 11:
                // Case 11 does the same as case 4 but reaches the map fragment through the
                // controls controller.
                MapFragment mapFragment2 = ((MapControlsController) obj2).mapFragment;
                NavigationRoute navigationRoute2 = (NavigationRoute) obj;
                mapFragment2.showSettings(navigationRoute2, false);
                return;
            case 12:
                MainActivity mainActivity7 = (MainActivity) obj2;
                RouteSession routeSession3 = mainActivity7.getMainController().routeStatus;
                NavigationRoute navigationRoute3 = mainActivity7.getMainController().routeParams;
                if (navigationRoute3 != null) {
                    // Case 12 needs route params: with a computed session and any mode other than
                    // VisitPlaces it shows the route; with VisitPlaces or no session it opens the
                    // settings instead.
                    if (routeSession3 != null && navigationRoute3.kind != RouteMode.VisitPlaces) {
                        ((RoutingOverlay) obj).mapFragment.showRoute(routeSession3);
                        return;
                    }
                    MapFragment mapFragment3 = ((RoutingOverlay) obj).mapFragment;
                    mapFragment3.showSettings(navigationRoute3, false);
                    return;
                }
                return;
            case 13:
                StorageFragment storageFragment = (StorageFragment) obj2;
                androidx.fragment.app.FragmentActivity host = storageFragment.getActivity();
                // Case 13 rebuilds the list only while the fragment's host is a MainActivity; the
                // items are still built from the argument activity, not from the host.
                MainActivity mainActivity8 = host instanceof MainActivity ? (MainActivity) host : null;
                if (mainActivity8 != null) {
                    storageFragment.getAdapter().setItems(storageFragment.buildStorageItems((MainActivity) obj));
                    return;
                }
                return;
            case 14:
                MapDownloadConnection mapDownloadConnection = (MapDownloadConnection) obj2;
                // Case 14 asks the download service to delete the region named by the argument;
                // with no bound service it does nothing.
                MapDownloadService2 mapDownloadService2 = mapDownloadConnection.service;
                if (mapDownloadService2 != null) {
                    try {
                        mapDownloadService2.deleteRegion((String) obj);
                        return;
                    } catch (RemoteException e) {
                        // Dropping the service after a RemoteException makes later calls through
                        // this connection see null and skip the call.
                        mapDownloadConnection.service = null;
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                // Reached from invoke() as case 15: forwards the argument as the new map name to
                // the location service, using the same null check and reset on RemoteException.
                LocationServiceConnection locationServiceConnection = (LocationServiceConnection) obj2;
                MapDownloadListener mapDownloadListener = locationServiceConnection.locationService;
                if (mapDownloadListener != null) {
                    try {
                        mapDownloadListener.onMapNameChanged((String) obj);
                        return;
                    } catch (RemoteException e2) {
                        locationServiceConnection.locationService = null;
                        e2.printStackTrace();
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Cases 0 to 15 return Unit after run() re-reads caseId, so each action case behaves the same
     * whether it is invoked through Function0 or through run().
     */
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.caseId;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                // Every action case calls run() without arguments; run() selects the branch again
                // from the same caseId.
                run();
                return unit;
            case 1:
                run();
                return unit;
            case 2:
                run();
                return unit;
            case 3:
                run();
                return unit;
            case 4:
                run();
                return unit;
            case 5:
                run();
                return unit;
            case 6:
                run();
                return unit;
            case 7:
                run();
                return unit;
            case 8:
                run();
                return unit;
            case 9:
                run();
                return unit;
            case 10:
                run();
                return unit;
            case 11:
                run();
                return unit;
            case 12:
                run();
                return unit;
            case 13:
                run();
                return unit;
            case 14:
                run();
                return unit;
            case 15:
                run();
                return unit;
            case 16:
                // Case 16 builds an OPEN polymorphic descriptor named by the target string, with
                // no type parameters; the element-building step is a SettingToggle with case 20
                // that holds the serializer argument.
                return kotlinx.serialization.descriptors.SerialDescriptorsKt.buildSerialDescriptor((String) obj2, kotlinx.serialization.descriptors.PolymorphicKind.OPEN.INSTANCE, new SerialDescriptor[0], new SettingToggle(20, (kotlinx.serialization.internal.AbstractPolymorphicSerializer) obj));
            case 17: {
/*
                // Maps each element name and its alternative names to the element index.
                SerialDescriptor descriptor = (SerialDescriptor) obj2;
                Json json = (Json) obj;
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                // Both flags must hold for names to be lowercased. Locale.ROOT keeps the result
                // independent of the device locale, such as a Turkish dotted i.
                boolean lowerCase = json.getConfiguration().getDecodeEnumsCaseInsensitive() && Intrinsics.areEqual(descriptor.getKind(), SerialKind.ENUM.INSTANCE);
                JsonNamesMapKt.namingStrategy(descriptor, json);
                int count = descriptor.getElementsCount();
                for (int index = 0; index < count; index++) {
                    Iterable annotations = (Iterable) descriptor.getElementAnnotations(index);
                    ArrayList matching = new ArrayList();
                    for (Object annotation : annotations) {
                        if (annotation instanceof JsonNames) {
                            matching.add(annotation);
                        }
                    }
                    // Alternative names are read only when exactly one matching annotation is
                    // present. Zero or several matches are ignored.
                    JsonNames jsonNames = (JsonNames) (matching.size() == 1 ? matching.get(0) : null);
                    if (jsonNames != null) {
                        String[] alternativeNames = jsonNames.names();
                        if (alternativeNames != null) {
                            for (String alternativeName : alternativeNames) {
                                if (lowerCase) {
                                    alternativeName = alternativeName.toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(alternativeName, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                                }
                                JsonNamesMapKt.buildDeserializationNamesMap$putOrThrow(linkedHashMap, descriptor, alternativeName, index);
                            }
                        }
                    }
                    String elementName;
                    if (lowerCase) {
                        elementName = descriptor.getElementName(index).toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(elementName, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    } else {
                        // Without lowercasing, the element's own name is not added, so only
                        // alternative names reach the map.
                        elementName = null;
                    }
                    if (elementName != null) {
                        JsonNamesMapKt.buildDeserializationNamesMap$putOrThrow(linkedHashMap, descriptor, elementName, index);
                    }
                }
                // If nothing was added, EmptyMap.INSTANCE is returned instead of the new map.
                return linkedHashMap.isEmpty() ? MapsKt.emptyMap() : linkedHashMap;
throw new UnsupportedOperationException("needs JsonNamesMapKt.buildDeserializationNamesMap$putOrThrow, a private kotlinx-serialization member with no public API");
*/
            }
            default: {
                SerialDescriptor descriptor = (SerialDescriptor) obj2;
                int count = descriptor.getElementsCount();
                String[] strArr = new String[count];
                if (count > 0) {
                    descriptor.getElementName(0);
/*
                    androidx.activity.h_2.C(obj);
                    throw null;
throw new UnsupportedOperationException("needs androidx.activity.h_2.C, a library internal with no public API");
*/
                }
                return strArr;
            }
        }
    }
}
