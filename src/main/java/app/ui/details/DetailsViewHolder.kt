/*
 * Holds one list row in one of two modes, chosen by the constructor and recorded in viewType. The
 * view constructor binds a button and a text view and fills them in bind from the item's extras.
 * The RecyclerView constructor hosts a grid of search categories, and bind recomputes its column
 * count from the screen width each time. The binding field holds either a DetailsBinding or the
 * AuthMode, and bind casts it according to viewType.
 */
package app.ui.details

import android.graphics.Point
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import app.databinding.DetailsBinding
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.TranslationLayoutListener
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import kotlin.math.floor

class DetailsViewHolder : ItemViewHolder {

    companion object {
        const val TYPE_GRID = 0
    }

    val viewType: Int
    val binding: Any

    constructor(view: View) : super(view) {
        viewType = 1
        val layout = view as ConstraintLayout
        // missingId tracks which lookup failed, so the exception names the first view that was not
        // found.
        var missingId = R.id.button
        val button = ViewBindings.findChildViewById<Button>(view, R.id.button)
        if (button != null) {
            missingId = R.id.text_view
            val textView = ViewBindings.findChildViewById<TextView>(view, R.id.text_view)
            if (textView != null) {
                binding = DetailsBinding(layout, layout, button, textView, 10)
                // The layout listener is attached only once both views are found.
                view.addOnLayoutChangeListener(TranslationLayoutListener(this))
                return
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    constructor(manager: AuthMode, context: MainActivity, recyclerView: RecyclerView) : super(recyclerView) {
        viewType = TYPE_GRID
        binding = manager
        // The grid starts with one column; bind replaces the count.
        recyclerView.layoutManager = GridLayoutManager(context, 1)
        recyclerView.adapter = SearchCategoryAdapter(manager)
    }

    override fun bind(item: ListItem) {
        when (viewType) {
            TYPE_GRID -> {
                // Binding does nothing if the activity is gone or is not a MainActivity.
                val context = (binding as AuthMode).fragment.activity as? MainActivity ?: return
                val recyclerView = itemView as RecyclerView
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return

                // Fit as many category columns as the screen width allows
                val padding = context.resources.getDimensionPixelSize(R.dimen.default_margin) * 2
                val display = context.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                // Example: a 1080 px wide screen with a 16 px margin gives 32 px of padding, and
                // with a 200 px category size the count is floor(1048 / 200) = 5.
                val gridCount =
                    floor((size.x - padding.toDouble()) / context.resources.getDimensionPixelSize(R.dimen.search_category_size)).toInt()
                layoutManager.spanCount = gridCount
            }
            else -> {
                val binding = binding as DetailsBinding
                // A missing or non-text value in slot 0 sets the text to null.
                binding.textView.text = item.extras[0] as? CharSequence
                // A missing or non-listener value in slot 19 clears the click listener.
                binding.button.setOnClickListener(item.extras[19] as? View.OnClickListener)
            }
        }
    }
}
