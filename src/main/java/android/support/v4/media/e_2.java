package android.support.v4.media;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvobex.galileo.R;
/* import com.google.android.material.datepicker.k_2;

import res.Styleable;

import util.CompatUtils;

import widget.ItemStyle; */

/**
 * Holds either eight views or calendar item styles plus a Paint, depending on the constructor.
 * Fields are typed Object, so callers cast.
 */
public final class e_2 {
	public final Object a;
	public final Object h;
	public final Object g;
	public final Object b;
	public final Object f;
	public final Object e;
	public final Object d;
	public final Object c;

	/** The search bar's progress view (the last of the eight views). */
	public View getProgressBar() {
		return (View) h;
	}

	public e_2(ViewGroup a, View b, View c, View d, View e, View f, TextView g, View h)
	{
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
		this.g = g;
		this.h = h;
	}

	// Reads the item styles of the theme's calendar style.
	/* public e_2(Context context): the Material library's internal calendar style, which is not public
	{
		TypedArray attributes = context.obtainStyledAttributes(CompatUtils.resolveOrThrow(R.attr.materialCalendarStyle, context, k_2.class.getCanonicalName()).data, Styleable.MaterialCalendar);
		// The indices are positions in Styleable.MaterialCalendar; an unset attribute gives
		// resource id 0.
		this.a = ItemStyle.create(context, attributes.getResourceId(4, 0));
		this.g = ItemStyle.create(context, attributes.getResourceId(2, 0));
		this.b = ItemStyle.create(context, attributes.getResourceId(3, 0));
		this.c = ItemStyle.create(context, attributes.getResourceId(5, 0));
		ColorStateList colors = io.sentry.util.b_2.o0(context, attributes, 7);
		this.d = ItemStyle.create(context, attributes.getResourceId(9, 0));
		this.e = ItemStyle.create(context, attributes.getResourceId(8, 0));
		this.f = ItemStyle.create(context, attributes.getResourceId(10, 0));
		Paint paint = new Paint();
		this.h = paint;
		// Uses the default color of the state list read from index 7; a null list throws here.
		paint.setColor(colors.getDefaultColor());
		// Recycled after the last read; the array must not be used afterwards.
		attributes.recycle();
	} */
}
