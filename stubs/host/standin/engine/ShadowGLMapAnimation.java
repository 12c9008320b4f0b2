// Stand-in for the native map engine (libglmap is not available here): an animation records its
// targets; the renderer's startAnimation applies them at once (the stand-in shows no frames in
// between) and runs the completion.
package standin.engine;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapDrawable;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Each animation's settings live in a State reached through its handle; the setters only record
 * targets, and the drawable setters queue a closure instead of changing the drawable. The queued
 * changes run only when applyDrawables is called, each at most once because the queue is emptied
 * first, and they are dropped if cancel(false) ran before then; cancel(true) clears that mark.
 */
@Implements(GLMapAnimation.class)
public class ShadowGLMapAnimation {
    public static final class State {
        int transition;
        double duration;
        Runnable onFinish;
        MapPoint flyToPoint;
        double flyToScale = Double.NaN;
        MapPoint focusPoint;
        MapPoint velocity;
        boolean continueFlyTo;
        boolean cancelled;
        final List<Runnable> drawableChanges = new ArrayList<>();

        void applyDrawables() {
            List<Runnable> changes;
            synchronized (drawableChanges) {
                changes = new ArrayList<>(drawableChanges);
                drawableChanges.clear();
            }
            if (!cancelled) {
                for (Runnable change : changes)
                    change.run();
            }
        }

        void change(Runnable r) {
            synchronized (drawableChanges) {
                drawableChanges.add(r);
            }
        }
    }

    @RealObject
    private GLMapAnimation real;

    private State state() {
        return Handles.of(real, State::new);
    }

    @Implementation
    protected static long create() {
        return Handles.put(new State());
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }

    @Implementation
    protected void setTransition(int transition) {
        state().transition = transition;
    }

    @Implementation
    protected void setScale(GLMapDrawable object, double scale) {
        state().change(() -> object.setScale(scale));
    }

    @Implementation
    protected void setPosition(GLMapDrawable object, MapPoint position) {
        MapPoint p = new MapPoint(position);
        state().change(() -> object.setPosition(p));
    }

    @Implementation
    protected void setAngle(GLMapDrawable object, float angle) {
        state().change(() -> object.setAngle(angle));
    }

    @Implementation
    protected void setOffset(GLMapDrawable object, short x, short y) {
        state().change(() -> object.setOffset(x, y));
    }

    @Implementation
    protected void setDuration(double seconds) {
        state().duration = seconds;
    }

    @Implementation
    protected void setOnFinish(Runnable finish) {
        state().onFinish = finish;
    }

    @Implementation
    protected void flyTo(double scale, double duration) {
        State s = state();
        s.flyToScale = scale;
        s.duration = duration;
    }

    @Implementation
    protected void flyToGeoPoint(MapGeoPoint p) {
        state().flyToPoint = Geo.internal(p.lat, p.lon);
    }

    @Implementation
    protected void flyToPoint(MapPoint p) {
        state().flyToPoint = new MapPoint(p);
    }

    @Implementation
    protected void setFocusPoint(MapPoint p) {
        state().focusPoint = new MapPoint(p);
    }

    @Implementation
    protected void decelerate(MapPoint velocity) {
        state().velocity = new MapPoint(velocity);
    }

    @Implementation
    protected void setContinueFlyTo(boolean continueFlyTo) {
        state().continueFlyTo = continueFlyTo;
    }

    /**
     * Animations end at once when started, so there is nothing left to stop; a cancel before the
     * start drops the drawable changes.
     */
    @Implementation
    protected void cancel(boolean finish) {
        state().cancelled = !finish;
    }
}
