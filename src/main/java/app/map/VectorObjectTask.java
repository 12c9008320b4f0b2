/*
 * Runs one of three deferred jobs, chosen by kind, using four untyped values whose meaning depends
 * on that kind. Kind 0 clears the hidden value on a vector object and refreshes the helper's
 * marker layer. Kind 1 unhides the drawable that the helper maps to a vector object. Both then
 * remove a draw object and its optional label from the renderer. Any other kind draws a view onto
 * a canvas and then counts down a latch.
 */
package app.map;

import android.graphics.Canvas;
import android.view.View;

import app.location.ResetTask;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapDrawObject;
import globus.glmap.GLMapDrawable;
import globus.glmap.GLMapLabel;
import globus.glmap.GLMapMarkerLayer;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapViewRenderer;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Intrinsics;

public final class VectorObjectTask implements Runnable {

    public final int kind;

    /**
     * Together with source, extra and payload, this is cast in run to the type the kind requires.
     * A mismatch throws a ClassCastException.
     */
    public final Object subject;
    public final Object source;
    public final Object extra;
    public final Object payload;

    /**
     * Always builds a kind 1 task: the helper, draw object and label to remove, and the vector
     * object whose drawable is unhidden.
     */
    public VectorObjectTask(MapViewHelper helper, GLMapDrawObject drawObject, GLMapLabel label, GLMapVectorObject vectorObject) {
        this.kind = 1;
        this.subject = helper;
        this.source = vectorObject;
        this.extra = drawObject;
        this.payload = label;
    }

    /**
     * This general form takes the values in the order source, subject, extra, payload, then the
     * kind.
     */
    public VectorObjectTask(Object source, Object subject, Object extra, Object payload, int kind) {
        this.kind = kind;
        this.source = source;
        this.subject = subject;
        this.extra = extra;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        Object extra = this.extra;
        Object subject = this.subject;
        Object source = this.source;
        switch (kind) {
            case 0: {
                GLMapVectorObject vectorObject = (GLMapVectorObject) source;
                MapViewHelper helper = (MapViewHelper) subject;
                GLMapDrawObject drawObject = (GLMapDrawObject) extra;
                GLMapLabel label = (GLMapLabel) payload;
                TrackListHolder trackListHolder = MapViewHelper.Companion;
                Intrinsics.checkNotNullParameter(helper, "this$0");
                // A null vector object skips the unhide, but the removals below still run.
                if (vectorObject != null) {
                    Runnable resetTask = () -> { };
                    // The hidden value is cleared. The marker layer is then modified with null
                    // arguments and an empty completion callback, but only if the layer exists.
                    vectorObject.setValueForKey("hidden", null);
                    GLMapMarkerLayer markerLayer = helper.markerLayer();
                    if (markerLayer != null) {
                        markerLayer.modify(null, null, false, resetTask);
                    }
                }
                GLMapViewRenderer renderer = helper.renderer;
                // The draw object is removed unconditionally, and the label only when one was
                // given.
                renderer.remove(drawObject);
                if (label != null) {
                    renderer.remove(label);
                }
                return;
            }
            case 1: {
                MapViewHelper helper = (MapViewHelper) subject;
                GLMapVectorObject vectorObject = (GLMapVectorObject) source;
                GLMapDrawObject drawObject = (GLMapDrawObject) extra;
                GLMapLabel label = (GLMapLabel) payload;
                TrackListHolder trackListHolder = MapViewHelper.Companion;
                Intrinsics.checkNotNullParameter(helper, "this$0");
                Intrinsics.checkNotNullParameter(vectorObject, "$vectorObject");
                // A vector object with no entry in the item map leaves nothing to unhide, and the
                // removals still happen.
                GLMapDrawable drawable = (GLMapDrawable) helper.getItemMap().get(vectorObject);
                if (drawable != null) {
                    drawable.setHidden(false);
                }
                GLMapViewRenderer renderer = helper.renderer;
                renderer.remove(drawObject);
                if (label != null) {
                    renderer.remove(label);
                }
                return;
            }
            default: {
                View view = (View) source;
                Canvas canvas = (Canvas) subject;
                CountDownLatch latch = (CountDownLatch) extra;
                ILogger logger = (ILogger) payload;
                try {
                    // The latch is counted down only after a successful draw. If the draw fails, a
                    // thread waiting on the latch is not released by this task.
                    view.draw(canvas);
                    latch.countDown();
                } catch (Throwable throwable) {
                    logger.log(SentryLevel.ERROR, "Taking screenshot failed (view.draw).", throwable);
                }
                return;
            }
        }
    }
}
