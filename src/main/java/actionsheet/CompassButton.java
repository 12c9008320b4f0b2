/*
 * Image button that draws a location or compass indicator in up to three stacked layers: a tinted
 * ring, an optional direction icon and an optional compass icon rotated by the current bearing.
 * updateState picks the layers, the tint and a bearing from the tracking state. rotateTo changes
 * the rotation either at once or through a short animation, and onDraw composes the layers centred
 * in the view. Drawables and filters are created lazily, once each, by IconProvider and then
 * reused.
 */
package actionsheet;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageButton;

import com.garvobex.galileo.MainActivity;

import app.map3.TitleAnimationListener;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class CompassButton extends AppCompatImageButton {
    public static final int DEFAULT_STATE = 0;
    public Drawable compassIcon;
    public Drawable directionIcon;
    public Drawable ringIcon;
    /**
     * Bearing in degrees; onDraw turns the compass layer by its negative. The value is not wrapped
     * back to 0–360 after animated turns.
     */
    public float rotation;
    /**
     * At most one rotation animation is held here; rotateTo ends it before starting another.
     */
    public ValueAnimator rotateAnimator;

    /**
     * Applied to the ring layer only.
     */
    public android.graphics.ColorFilter colorFilter;
    public final Lazy compassLocation;
    public final Lazy directionLocation;
    public final Lazy locationLocation;
    public final Lazy offFilter;
    public final Lazy onFilter;
    public final Lazy questionLocation;
    public final Lazy ringLocation;

    /**
     * The button starts as an on-tinted ring with the compass at bearing 0 and no direction icon
     * until updateState is called. IconProvider kinds used here: 4 on filter, 3 off filter, 6
     * ring, 2 GPS, 1 direction, 0 compass, 5 question.
     */
    public CompassButton(MainActivity activity) {
        super(activity, null, 0);
        onFilter = LazyKt.lazy(new IconProvider(activity, 4));
        offFilter = LazyKt.lazy(new IconProvider(activity, 3));
        ringLocation = LazyKt.lazy(new IconProvider(activity, 6));
        locationLocation = LazyKt.lazy(new IconProvider(activity, 2));
        directionLocation = LazyKt.lazy(new IconProvider(activity, 1));
        compassLocation = LazyKt.lazy(new IconProvider(activity, 0));
        questionLocation = LazyKt.lazy(new IconProvider(activity, 5));
        ringIcon = getRingDrawable();
        colorFilter = getOnColorFilter();
        compassIcon = getCompassDrawable();
    }

    private Drawable getCompassDrawable() {
        return (Drawable) compassLocation.getValue();
    }

    private Drawable getDirectionDrawable() {
        return (Drawable) directionLocation.getValue();
    }

    private Drawable getLocationDrawable() {
        return (Drawable) locationLocation.getValue();
    }

    private android.graphics.ColorFilter getOffColorFilter() {
        return (android.graphics.ColorFilter) offFilter.getValue();
    }

    private android.graphics.ColorFilter getOnColorFilter() {
        return (android.graphics.ColorFilter) onFilter.getValue();
    }

    private Drawable getQuestionDrawable() {
        return (Drawable) questionLocation.getValue();
    }

    private Drawable getRingDrawable() {
        return (Drawable) ringLocation.getValue();
    }

    /**
     * With a track listener set, states 0 and 2 show only the GPS icon, tinted off or on, and
     * reset the rotation at once. States 1 and 5 show compass and ring tinted off, state 4 the
     * same tinted on, and state 3 adds the direction icon tinted on; all four turn toward
     * compassBearing. Any other state changes nothing.
     */
    public final void updateState(MainActivity mainActivity, int compassState, float compassBearing) {
        if (mainActivity.getMainController().trackListener != null) {
            if (compassState == 0) {
                compassIcon = null;
                directionIcon = null;
                ringIcon = getLocationDrawable();
                colorFilter = getOffColorFilter();
                rotateTo(0, false);
                return;
            } else if (compassState != 1) {
                if (compassState == 2) {
                    compassIcon = null;
                    directionIcon = null;
                    ringIcon = getLocationDrawable();
                    colorFilter = getOnColorFilter();
                    rotateTo(0, false);
                    return;
                } else if (compassState != 3) {
                    if (compassState == 4) {
                        compassIcon = getCompassDrawable();
                        directionIcon = null;
                        ringIcon = getRingDrawable();
                        colorFilter = getOnColorFilter();
                        rotateTo(compassBearing, true);
                    } else if (compassState == 5) {
                        compassIcon = getCompassDrawable();
                        directionIcon = null;
                        ringIcon = getRingDrawable();
                        colorFilter = getOffColorFilter();
                        rotateTo(compassBearing, true);
                    }
                } else {
                    compassIcon = getCompassDrawable();
                    directionIcon = getDirectionDrawable();
                    ringIcon = getRingDrawable();
                    colorFilter = getOnColorFilter();
                    rotateTo(compassBearing, true);
                }
            } else {
                compassIcon = getCompassDrawable();
                directionIcon = null;
                ringIcon = getRingDrawable();
                colorFilter = getOffColorFilter();
                rotateTo(compassBearing, true);
                return;
            }
        } else {
            // Without a track listener the ring is always tinted off and no direction icon shows.
            // State 1 still turns the compass, and every other state shows the question icon
            // upright.
            directionIcon = null;
            ringIcon = getRingDrawable();
            colorFilter = getOffColorFilter();
            if (compassState == 1) {
                compassIcon = getCompassDrawable();
                rotateTo(compassBearing, true);
                return;
            } else {
                compassIcon = getQuestionDrawable();
                rotateTo(0, false);
                return;
            }
        }
    }

    /**
     * Any running turn is ended before a new one starts. The field is cleared first, so afterwards
     * only the new animator is held.
     */
    public final void rotateTo(float bearing, boolean animate) {
        ValueAnimator valueAnimator = this.rotateAnimator;
        if (valueAnimator != null) {
            this.rotateAnimator = null;
            valueAnimator.end();
        }
        if (animate) {
            float current = this.rotation;
            // Turn the shorter way round.
            float delta = (bearing - current) % 360.0f;
            // Example: at 350 heading to 10, delta is -340, becomes 20, and the animator runs from
            // 350 to 370. At 10 heading to 350, it runs from 10 to -10.
            if (delta > 180.0f) {
                delta -= 360.0f;
            } else if (delta < -180.0f) {
                delta += 360.0f;
            }
            ValueAnimator animator = ValueAnimator.ofFloat(current, current + delta);
            // Every turn lasts 100 ms, whatever the angle.
            animator.setDuration(100L);
            animator.addUpdateListener(new TitleAnimationListener(2, this));
            this.rotateAnimator = animator;
            animator.start();
            return;
        }
        // Without animation, the bearing is taken as given and the view is redrawn at once.
        this.rotation = bearing;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        int width = getWidth();
        int height = getHeight();
        int intrinsicWidth = this.ringIcon.getIntrinsicWidth();
        int intrinsicHeight = this.ringIcon.getIntrinsicHeight();
        // Each layer is centred at its intrinsic size; for example, a 24 px icon in a 48 px view
        // spans 12 to 36.
        int left = (width - intrinsicWidth) / 2;
        int top = (height - intrinsicHeight) / 2;
        this.ringIcon.setColorFilter(this.colorFilter);
        this.ringIcon.setBounds(left, top, intrinsicWidth + left, intrinsicHeight + top);
        this.ringIcon.draw(canvas);
        Drawable direction = this.directionIcon;
        // The direction icon is drawn without the ring's colour filter.
        if (direction != null) {
            int directionWidth = direction.getIntrinsicWidth();
            int directionHeight = direction.getIntrinsicHeight();
            int directionLeft = (width - directionWidth) / 2;
            int directionTop = (height - directionHeight) / 2;
            direction.setBounds(directionLeft, directionTop, directionWidth + directionLeft, directionHeight + directionTop);
            direction.draw(canvas);
        }
        Drawable compass = this.compassIcon;
        if (compass != null) {
            canvas.save();
            // save/restore limits the rotation to this layer. The negative angle turns the icon
            // counter-clockwise as the bearing grows.
            canvas.rotate(-this.rotation, ((float) width) / 2.0f, ((float) height) / 2.0f);
            int compassWidth = compass.getIntrinsicWidth();
            int compassHeight = compass.getIntrinsicHeight();
            int compassLeft = (width - compassWidth) / 2;
            int compassTop = (height - compassHeight) / 2;
            compass.setBounds(compassLeft, compassTop, compassWidth + compassLeft, compassHeight + compassTop);
            compass.draw(canvas);
            canvas.restore();
        }
    }
}
