/*
 * Wraps GLMapVectorObject.createGeoLine in a coroutine body so Kotlin code can launch or await
 * building a line between two points with a given width. The two points and the width are captured
 * at construction and carried into each continuation that create makes.
 */
package app.map;

import globus.glmap.GLMapVectorObject;
import globus.glmap.MapGeoPoint;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CreateGeoLine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapGeoPoint start;
    public final MapGeoPoint end;
    public final double width;

    public CreateGeoLine(MapGeoPoint mapGeoPoint, MapGeoPoint mapGeoPoint2, double d, Continuation completion) {
        super(2, completion);
        this.start = mapGeoPoint;
        this.end = mapGeoPoint2;
        this.width = d;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Copies the three inputs so each run of the body uses the same endpoints and width.
        return new CreateGeoLine(this.start, this.end, this.width, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast; a fresh instance runs with Unit as its input.
        return ((CreateGeoLine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value holds a failure; there is no suspension point, so the body
        // finishes in one step.
        kotlin.ResultKt.throwOnFailure(obj);
        return GLMapVectorObject.createGeoLine(this.start, this.end, this.width);
    }
}
