/*
 * Runs a map animation once a MapControlsController is handed in, using a CallbackDispatcher built
 * from the stored Uri and the renderer. The controller argument is only checked for null; the
 * renderer comes from the activity's map fragment instead. If the fragment has no MapViewHelper,
 * or the helper has no renderer, nothing is animated and Unit is still returned.
 */
package app.actions;

import android.net.Uri;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.utils.MapViewHelper;

import app.map3.MapControlsController;
import app.map3.MapFragment;
import globus.glmap.GLMapViewRenderer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AnimateToUriAction extends Lambda implements Function1 {
    public final MainActivity $activity;
    public final Uri $uri;

    public AnimateToUriAction(MainActivity activity, Uri uri) {
        super(1);
        this.$activity = activity;
        this.$uri = uri;
    }

    @Override
    public final Object invoke(Object value) {
        GLMapViewRenderer renderer = null;
        MapControlsController controller = (MapControlsController) value;
        Intrinsics.checkNotNullParameter(controller, "it");
        MapFragment mapFragment = this.$activity.getMapFragment();
        MapViewHelper helper = mapFragment.mapViewHelper;
        if (helper != null) {
            renderer = helper.renderer;
        }
        if (renderer != null) {
            renderer.animate(new CallbackDispatcher(this.$uri, 1, renderer));
        }
        return Unit.INSTANCE;
    }
}
