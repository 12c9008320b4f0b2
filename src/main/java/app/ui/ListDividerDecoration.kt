/*
 * Paints a one-dp line on top of the bottom edge of every attached row except the last, in the
 * secondary text colour at alpha 40 of 255.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garvobex.galileo.R

/** Draws a thin line under each row of a list but the last. */
class ListDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.secondary_text)
        alpha = 40
    }
    private val height = context.resources.getDimension(R.dimen.one_dp)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With zero or one attached child the range is empty and nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            // Adding translationY keeps the line on a row that is being moved by an animation.
            val bottom = child.bottom + child.translationY
            c.drawRect(child.left.toFloat(), bottom - height, child.right.toFloat(), bottom, paint)
        }
    }
}
