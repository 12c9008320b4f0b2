/*
 * Immutable latitude, longitude and optional zoom, plus regex patterns for recognising MGRS and
 * UTM text. toVectorObject and toGPoint turn the point into a map geo-point object and attach the
 * zoom as a string value only when it is finite, so NaN or infinity means no zoom is stored.
 */
package app.map;

import globus.glmap.GLMapVectorObject;
import globus.glmap.MapGeoPoint;

import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;

public final class GeoCoordinate {
    /**
     * Anchored only at the start, so trailing text still matches. It captures the zone and square
     * prefix, then easting and northing of 1 to 5 digits each, with optional single spaces between
     * them.
     */
    public static final Pattern MGRS_PATTERN = Pattern.compile("^(\\d{1,2}[C-X&&[^IO]][A-Z&&[^IO]][A-Z&&[^IO]])\\s?(\\d{1,5})\\s?(\\d{1,5})");
    /**
     * Unlike the MGRS pattern, a space is required before easting and before northing, and each
     * may have 1 to 7 digits.
     */
    public static final Pattern UTM_PATTERN = Pattern.compile("^(\\d{1,2})([A-Z&&[^IO]])\\s(\\d{1,7})\\s(\\d{1,7})");
    public final double latitude;
    public final double longitude;
    public final double zoom;

    public GeoCoordinate(double latitude, double longitude, double level) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = level;
    }

    public final GLMapVectorObject toVectorObject() {
        GLMapVectorObject result = GLMapVectorObject.createGeoPoint(new MapGeoPoint(latitude, longitude));
        Intrinsics.checkNotNullExpressionValue(result, "createGeoPoint(...)");
        double value = zoom;
        if (!(Double.isInfinite(value) || Double.isNaN(value))) {
            result.setValueForKey("zoom", String.valueOf(value));
        }
        return result;
    }

    // Names callers use for the same values.
    public static final Pattern mgrsPattern = MGRS_PATTERN;

    public final double getLat() {
        return latitude;
    }

    public final double getLon() {
        return longitude;
    }

    public final GLMapVectorObject toGPoint() {
        return toVectorObject();
    }
}
