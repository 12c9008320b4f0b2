package app.dispatch;

import android.view.View;
import android.view.ViewGroup;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * One slot of a ToolbarView (kind 29: search view, title, right button, bottom view): keeps the
 * view shown there, and on a new value takes the old view out of the toolbar and puts the new one
 * in.
 */
public class TypefaceFactoryBase implements ReadWriteProperty<Object, Object> {
    public final int kind;
    private Object value;

    public TypefaceFactoryBase(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getValue(Object thisRef, KProperty<?> property) {
        return value;
    }

    @Override
    public void setValue(Object thisRef, KProperty<?> property, Object newValue) {
        Object old = value;
        if (old == newValue) {
            return;
        }
        value = newValue;
        if (thisRef instanceof ViewGroup) {
            ViewGroup toolbar = (ViewGroup) thisRef;
            if (old instanceof View) {
                toolbar.removeView((View) old);
            }
            if (newValue instanceof View) {
                // A view kept from the toolbar of an earlier view of the screen leaves that one first.
                View view = (View) newValue;
                if (view.getParent() instanceof ViewGroup)
                    ((ViewGroup) view.getParent()).removeView(view);
                toolbar.addView(view);
            }
        }
    }
}
