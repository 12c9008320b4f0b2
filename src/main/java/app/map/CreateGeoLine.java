package app.map;

import globus.glmap.GLMapVectorObject;
import globus.glmap.MapGeoPoint;

/**
 * Builds the map vector line from start to end with the stored width. Each copy made by a keeps
 * the same points and width.
 */
public final class CreateGeoLine extends y5.h_2 implements f6.p_2 {
    public final MapGeoPoint start;
    public final MapGeoPoint end;
    public final double width;

    public CreateGeoLine(MapGeoPoint mapGeoPoint, MapGeoPoint mapGeoPoint2, double d, w5.e_2 completion) {
        super(completion);
        this.start = mapGeoPoint;
        this.end = mapGeoPoint2;
        this.width = d;
    }

    @Override
    public final w5.e_2 a(Object obj, w5.e_2 completion) {
        return new CreateGeoLine(this.start, this.end, this.width, completion);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((CreateGeoLine) a((o6.v_2) obj, (w5.e_2) obj2)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object obj) {
        io.sentry.util.b_2.Z1(obj);
        return GLMapVectorObject.createGeoLine(this.start, this.end, this.width);
    }
}
