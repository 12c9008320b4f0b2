/*
 * Binds a ListItem to a RecyclerViewCell. DialogUtils sets up the common content, then the item's
 * extras decide the accessory and the click behaviour. Extras key 19 is checked three ways, and
 * the first match wins: a ProgressValue shows number input, a CheckableItem shows a switch, and a
 * View.OnClickListener becomes the click handler.
 */
package app.ui

import android.view.View
import com.garvobex.galileo.R
import com.garvobex.galileo.viewholders.RecyclerViewCell
import app.utils.DialogUtils

class CellHolder(itemView: View) : ItemViewHolder(itemView) {

    @JvmField
    var boundItem: ListItem? = null

    override fun bind(item: ListItem) {
        val cellItemView = this.itemView as RecyclerViewCell
        DialogUtils.setupCell(cellItemView, item)
        val extras = item.extras
        val accessory2res = extras.get(12)
        val defaultColor = R.color.accessory
        cellItemView.setAccessory2Icon(defaultColor, accessory2res)
        val checkable = extras.get(19) as? CheckableItem
        val progressValue = extras.get(19) as? ProgressValue
        if (progressValue != null) {
            cellItemView.setOnClickListener(null as View.OnClickListener?)
            cellItemView.isClickable = false
            // Extras key 18 gives the starting value, or 0 when it is not a Float.
            cellItemView.setNumberInput(progressValue, extras.get(18) as? Float ?: 0f)
        } else if (checkable != null) {
            cellItemView.setOnClickListener {
                cellItemView.checked = !cellItemView.checked
            }
            cellItemView.setAccessorySwitch(checkable)
        } else {
            val accessoryText = extras.get(10)
            val accessoryColor = extras.get(11) as? Int ?: defaultColor
            val accessoryClickListener = extras.get(21) as? View.OnClickListener
            cellItemView.setAccessory(accessoryText, accessoryColor, accessoryClickListener)
            if ((extras.get(19) as? View.OnClickListener) != null) {
                cellItemView.setOnClickListener(extras.get(19) as? View.OnClickListener)
            } else {
                // setOnClickListener(null) does not make a View non-clickable, so isClickable is
                // reset by hand; otherwise a recycled cell would stay clickable from its previous
                // row. The long-click branch below does the same.
                cellItemView.setOnClickListener(null as View.OnClickListener?)
                cellItemView.isClickable = false
            }
        }
        if ((extras.get(20) as? View.OnLongClickListener) != null) {
            cellItemView.setOnLongClickListener(extras.get(20) as? View.OnLongClickListener)
        } else {
            cellItemView.setOnLongClickListener(null)
            cellItemView.isLongClickable = false
        }
    }
}
