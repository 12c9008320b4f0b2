/*
 * Exercises the map layer along three paths: parsing a GeoJSON feature and reading its tags and
 * bounding box, setting a renderer's centre and zoom and reading them back, and running an
 * asynchronous three-point route request whose leg lengths are checked against great-circle
 * distances. Every test relies on initialize having run first.
 */
package globus.glmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import globus.glroute.GLRoute;
import globus.glroute.GLRoutePoint;
import globus.glroute.GLRouteRequest;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The map layer the app draws, routes and parses through (engine stand-in behind it). */
@RunWith(RobolectricTestRunner.class)
public class MapEngineTest {
    @Before
    public void initialize() {
        // Runs before each test, since each one calls into the map layer.
        GLMapManager.Initialize(RuntimeEnvironment.getApplication(), "", null);
    }

    @Test
    public void geoJsonObjectKeepsItsTagsAndBoundingBox() throws Exception {
        GLMapVectorObjectList list = GLMapVectorObject.createFromGeoJSONOrThrow(
                "{\"type\":\"Feature\",\"properties\":{\"name\":\"Lake\"},\"geometry\":{\"type\":\"LineString\","
                        + "\"coordinates\":[[10,50],[11,51]]}}");
        GLMapVectorObject lake = list.get(0);
        assertEquals("Lake", lake.valueForKey("name").getString());
        GLMapBBox box = lake.getBBox();
        // The box's origin and size are map-point units, so each corner is converted back to
        // latitude and longitude.
        MapGeoPoint southWest = new MapGeoPoint(new MapPoint(box.origin_x, box.origin_y));
        MapGeoPoint northEast = new MapGeoPoint(new MapPoint(box.origin_x + box.size_x, box.origin_y + box.size_y));
        // GeoJSON coordinates are [lon, lat], so the line spans lat 50–51 and lon 10–11; taking
        // min and max means the check holds whichever corner the origin maps to.
        assertEquals(50, Math.min(southWest.lat, northEast.lat), 1e-6);
        assertEquals(11, Math.max(southWest.lon, northEast.lon), 1e-6);
    }

    @Test
    public void rendererKeepsCentreAndZoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GLMapViewRenderer renderer = new GLMapViewRenderer(activity);
        // The centre goes in as latitude then longitude and must read back within 1e-6 degrees.
        renderer.setMapCenter(MapPoint.CreateFromGeoCoordinates(59.4, 24.7));
        renderer.setMapZoom(12);
        MapGeoPoint centre = new MapGeoPoint(renderer.getMapCenter());
        assertEquals(59.4, centre.lat, 1e-6);
        assertEquals(24.7, centre.lon, 1e-6);
        assertEquals(12, renderer.getMapZoom(), 1e-9);
    }

    @Test
    public void routeForThreePointsHasTheGreatCircleLengthOfEachLeg() throws Exception {
        GLRouteRequest request = new GLRouteRequest();
        request.addPoint(new GLRoutePoint(59.43, 24.75, Double.NaN, true, true));
        request.addPoint(new GLRoutePoint(59.33, 18.06, Double.NaN, true, true));
        request.addPoint(new GLRoutePoint(60.17, 24.94, Double.NaN, true, true));
        AtomicReference<GLRoute> result = new AtomicReference<>();
        // onError leaves result null, so a routing error shows up as the assertNotNull failure
        // below.
        request.start(new GLRouteRequest.ResultsCallback() {
            @Override public void onResult(GLRoute route) { result.set(route); }
            @Override public void onError(GLMapError error) { }
        });
        // The result arrives through the main looper, so each pass runs 20 ms of looper time and
        // sleeps 20 ms; 250 passes give up after about 5 seconds.
        for (int i = 0; i < 250 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        GLRoute route = result.get();
        assertNotNull(route);
        // Three points give two legs.
        assertEquals(2, route.getNumberOfLegs());
        double first = new MapGeoPoint(59.43, 24.75).distanceToGeoPoint(new MapGeoPoint(59.33, 18.06));
        double second = new MapGeoPoint(59.33, 18.06).distanceToGeoPoint(new MapGeoPoint(60.17, 24.94));
        // Each length may differ from the great-circle distance by 0.1% of it.
        assertEquals(first, route.getLengthOfLeg(0), first * 0.001);
        assertEquals(second, route.getLengthOfLeg(1), second * 0.001);
        assertEquals(first + second, route.getLength(), (first + second) * 0.001);
    }
}
