package actionsheet

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.garvobex.galileo.R

/**
 * A row of icon buttons shown above a point of a view (a map tap, a route point). A tap closes it
 * and hands the button's action id to handler.
 */
class ActionPopup(anchor: View, x: Float, y: Float, items: List<QuickActionItem>,
                  handler: ((ActionPopup, Int) -> Any?)?) {
    private val window: PopupWindow

    init {
        val context = anchor.context
        val size = context.resources.getDimensionPixelSize(R.dimen.main_button_size)
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            cornerRadius = context.resources.getDimension(R.dimen.corner_radius)
        }
        for (item in items) {
            val button = ImageButton(context)
            button.setImageResource(item.iconId)
            button.setBackgroundColor(0)
            button.setOnClickListener {
                dismiss()
                handler?.invoke(this, item.actionId)
            }
            row.addView(button, LinearLayout.LayoutParams(size, size))
        }
        window = PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.elevation = context.resources.getDimension(R.dimen.default_margin_quarter)
        val origin = IntArray(2)
        anchor.getLocationInWindow(origin)
        // Centred over the point, just above it.
        val width = size * items.size
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, origin[0] + x.toInt() - width / 2, origin[1] + y.toInt() - size - size / 2)
    }

    fun dismiss() = window.dismiss()
}
