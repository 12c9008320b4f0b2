package app.ui.details

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.map.MapColor
import app.map.MapIcons
import app.utils.DialogUtils
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.Common

// The colour pickers of the track and bookmark style rows: a row of swatches below the tapped
// view, the current choice marked; a tap closes the row and hands the choice to the handler.

/** A row of swatches below anchor; the entry equal to selected is marked. */
private fun showSwatches(anchor: View, swatches: List<Pair<Drawable?, Any>>, selected: Any?, handler: Function1<*, *>): PopupWindow {
    val context = anchor.context
    val size = context.resources.getDimensionPixelSize(R.dimen.main_button_size)
    val row = LinearLayout(context)
    row.orientation = LinearLayout.HORIZONTAL
    val scroll = HorizontalScrollView(context)
    scroll.background = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        cornerRadius = context.resources.getDimension(R.dimen.corner_radius)
    }
    scroll.addView(row)
    val window = PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    for ((drawable, value) in swatches) {
        val button = ImageButton(context)
        button.setImageDrawable(drawable)
        button.setBackgroundColor(0)
        button.isSelected = value == selected
        button.alpha = if (value == selected) 1f else 0.7f
        button.setOnClickListener {
            window.dismiss()
            @Suppress("UNCHECKED_CAST")
            (handler as Function1<Any?, Any?>).invoke(value)
        }
        row.addView(button, LinearLayout.LayoutParams(size, size))
    }
    window.elevation = context.resources.getDimension(R.dimen.default_margin_quarter)
    window.showAsDropDown(anchor)
    return window
}

/** The track colours: the solid palette, then the speed, altitude and slope gradients; each handed over as a MapColor. */
private fun trackSwatches(activity: MainActivity): List<Pair<Drawable?, Any>> =
    ((0 until Common.trackColorCount()).map { Common.trackColorWithName(it) } + (1..3).map { Common.trackColorWithType(it) })
        .map { MapColor.trackColorDrawable(activity, it) to MapColor(it) }

/** The colour popup of a track's title row: the chosen MapColor goes to handler. */
fun DialogUtils.Companion.showColorPopup(activity: MainActivity, root: View, anchor: View, color: Int, handler: Function1<*, *>): PopupWindow =
    showSwatches(anchor, trackSwatches(activity), MapColor(color), handler)

/** The default track colour row: the chosen MapColor goes to handler. */
fun DialogUtils.Companion.showStylePopup(activity: MainActivity, cell: View, anchor: View, color: Int, handler: Function1<*, *>): PopupWindow =
    showSwatches(anchor, trackSwatches(activity), MapColor(color), handler)

/**
 * The default bookmark style row: every bookmark category's marker, then "more", which hands over
 * Int.MAX_VALUE so the handler opens the full chooser.
 */
fun DialogUtils.Companion.showCellColorPopup(activity: MainActivity, cell: View, anchor: View, category: Int, handler: Function1<*, *>): PopupWindow {
    val swatches = MapIcons.icons.indices.map { index ->
        BitmapDrawable(activity.resources, MapIcons.createSearchMarker(activity, index, false)) as Drawable? to (index as Any)
    } + (ContextCompat.getDrawable(activity, R.drawable.menu_dots) to (Int.MAX_VALUE as Any))
    return showSwatches(anchor, swatches, category, handler)
}
