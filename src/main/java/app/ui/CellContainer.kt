package app.ui

import android.content.Context
import android.view.ViewGroup

/**
 * The inner area of a RecyclerViewCell between its side paddings. It holds the cell's text, icon
 * and accessory views; RecyclerViewCell.onLayout places them, so this group lays out nothing
 * itself.
 */
class CellContainer(context: Context) : ViewGroup(context) {
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }
}
