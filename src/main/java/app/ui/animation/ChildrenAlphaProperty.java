/*
 * An animatable float property that fades all direct children of a ViewGroup together. set stores
 * the value under the mtrl_internal_children_alpha_tag view tag and applies it to every current
 * child. get reads that tag back, so it returns the last value set, not the children's actual
 * alpha.
 */
package app.ui.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.garvobex.galileo.R;

public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty instance = new ChildrenAlphaProperty(Float.class, "childrenAlpha");

    public final Object get(Object obj) {
        Float f = (Float) ((ViewGroup) obj).getTag(R.id.mtrl_internal_children_alpha_tag);
        // Before any set, this reports 1.0, fully opaque.
        return f != null ? f : Float.valueOf(1.0f);
    }

    public final void set(Object obj, Object obj2) {
        ViewGroup viewGroup = (ViewGroup) obj;
        float floatValue = ((Float) obj2).floatValue();
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(floatValue));
        int childCount = viewGroup.getChildCount();
        // Only the children present at the time of set get the alpha; children added later keep
        // their own.
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(floatValue);
        }
    }

    public ChildrenAlphaProperty(Class c, String s) {
        super(c, s);
    }

}
