/*
 * Coroutine body that builds an icon for each map object in markers and installs it on the
 * GLMapImage paired with it, centring the image by offsetting half the icon's size. markers holds
 * Pairs of (GLMapVectorObject, GLMapImage). create passes the captured list and helper into a
 * fresh instance for each launch, and invoke runs that instance's body without any suspension
 * point.
 */
package app.map;

import android.graphics.Bitmap;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapImage;
import globus.glmap.GLMapVectorObject;

import java.util.ArrayList;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MarkerIconLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapViewHelper helper;

    public final ArrayList markers;

    public MarkerIconLoader(ArrayList markers, MapViewHelper helper, Continuation continuation) {
        super(2, continuation);
        this.markers = markers;
        this.helper = helper;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new MarkerIconLoader(this.markers, this.helper, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((MarkerIconLoader) create((CoroutineScope) scope,
                (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);

        // Unchecked casts: an element that is not a Pair, or a pair holding other types, throws
        // ClassCastException partway through, after the earlier images have already been updated.
        for (Pair marker : (ArrayList<Pair>) markers) {
            Bitmap icon = MapIcons.INSTANCE.createObjectIcon(helper.activity,
                    (GLMapVectorObject) marker.getFirst(), false);
            GLMapImage image = (GLMapImage) marker.getSecond();
            image.setBitmap(icon);
            image.setOffset(icon.getWidth() / 2, icon.getHeight() / 2);
        }
        return Unit.INSTANCE;
    }
}
