package app.map;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapLabel;

/**
 * Pushes a map label away from its anchor in a given direction by half the label's diagonal plus
 * 10 screen-scaled units, so the label clears the point whatever its size.
 */
public final class LabelOffsetTask implements Runnable {
    public final GLMapLabel label;
    public final MapViewHelper helper;
    public final double angle;

    public LabelOffsetTask(GLMapLabel label, MapViewHelper helper, double angle) {
        this.label = label;
        this.helper = helper;
        this.angle = angle;
    }

    @Override
    public final void run() {
        double width = label.getWidth();
        double height = label.getHeight();
        double padding = helper.renderer.screenScale * 10.0;
        double offset = padding + (Math.hypot(width, height) / 2);

        // Turns the direction into a screen angle as 90 - angle plus the map's rotation; e.g.
        // angle 90 with no rotation gives 0 radians, so the whole offset lies along x.
        double angleRad = (90 - angle + helper.renderer.getMapAngle())
                * Math.PI / 180.0;

        int offsetX = (int) (offset * Math.cos(angleRad));
        int offsetY = (int) (offset * Math.sin(angleRad));
        label.setOffset(offsetX, offsetY);
    }
}
