/*
 * Function0 lambda that renders the SVG asset named after the MapIcon constant plus ".svg", using
 * the given StyleTransform options. It throws NullPointerException if rendering returns null.
 */
package app.map;

import android.graphics.Bitmap;

import com.garvobex.galileo.MainActivity;

import globus.glmap.SVGRender;

import java.util.Objects;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SvgBitmapLoader extends Lambda implements Function0 {
    public final MapIcon resourceName;
    public final MainActivity activity;
    public final StyleTransform options;

    public SvgBitmapLoader(MainActivity activity, MapIcon resourceName, StyleTransform options) {
        super(0);
        this.activity = activity;
        this.resourceName = resourceName;
        this.options = options;
    }

    @Override
    public final Object invoke() {
        Bitmap b = SVGRender.render(activity.getAssets(), resourceName.name() + ".svg", options);

        Objects.requireNonNull(b);
        return b;
    }
}
