package app.map;

import android.graphics.Bitmap;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapImage;
import globus.glmap.GLMapVectorObject;

import java.util.ArrayList;

public final class MarkerIconLoader extends y5.h_2 implements f6.p_2 {
    public final MapViewHelper helper;

    public final ArrayList markers;

    public MarkerIconLoader(ArrayList markers, MapViewHelper helper, w5.e_2 continuation) {
        super(continuation);
        this.markers = markers;
        this.helper = helper;
    }

    @Override
    public final w5.e_2 a(Object scope, w5.e_2 completion) {
        return new MarkerIconLoader(this.markers, this.helper, completion);
    }

    @Override
    public final Object g(Object scope, Object completion) {
        return ((MarkerIconLoader) a((o6.v_2) scope,
                (w5.e_2) completion)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object result) {
        io.sentry.util.b_2.Z1(result);

        // Each element must hold a vector object and its image, matching the casts below.
        // Otherwise a ClassCastException stops the loop partway.
        for (t5.d_2 marker : (ArrayList<t5.d_2>) markers) {
            Bitmap icon = MarkerIcons.INSTANCE.createObjectIcon(helper.activity,
                    (GLMapVectorObject) marker.c, false);
            GLMapImage image = (GLMapImage) marker.d;
            image.setBitmap(icon);
            // Half the icon size centres it on the point, e.g. 48x64 gives an offset of (24, 32).
            image.setOffset(icon.getWidth() / 2, icon.getHeight() / 2);
        }
        return t5.o_2.a;
    }
}
