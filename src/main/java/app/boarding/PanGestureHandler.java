package app.boarding;

/**
 * A drag that the map screen hands to something other than the map while it lasts (for example a
 * route marker): it gets each scroll step, then onReset when the gesture ends or the screen pauses.
 */
public abstract class PanGestureHandler {
    public abstract void onReset();

    public abstract void onScroll(float x, float y);
}
