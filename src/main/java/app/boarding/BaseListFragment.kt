/*
 * Base list screen that shows loadItems' rows in a RecyclerView through a CellAdapter, with the
 * fragment itself as view holder factory. The adapter is built once in onViewCreated and reloaded
 * on every later onResume.
 */
package app.boarding

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.BaseActivity
import app.ui.CellAdapter
import app.ui.ListDividerDecoration as CellDecoration
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.TextIconViewHolder
import app.ui.ViewHolderFactory
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.viewholders.RecyclerViewCell

/**
 * A layoutResId of 0 falls back to fragment_rv_container.
 */
abstract class BaseListFragment(layoutResId: Int = R.layout.fragment_rv_container, fullLayout: Boolean = false) : BaseFragment(if (layoutResId != 0) layoutResId else R.layout.fragment_rv_container, fullLayout), ViewHolderFactory {
    constructor(layoutResId: Int) : this(layoutResId, false)

    lateinit var recyclerView: RecyclerView

    lateinit var adapter: CellAdapter
    var needsInitialLoad: Boolean = false
    abstract fun loadItems(activity: BaseActivity): ArrayList<ListItem>

    override fun onResume() {
        super.onResume()
        if (needsInitialLoad) {
            needsInitialLoad = false
        } else {
            reloadData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity: BaseActivity = activity as BaseActivity? ?: return
        // The adapter outlives view recreation, so items load here only the first time.
        // needsInitialLoad then makes the next onResume skip its reload.
        if (!::adapter.isInitialized) {
            adapter = CellAdapter(this, this, loadItems(activity))
            needsInitialLoad = true
        }
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.addItemDecoration(CellDecoration(activity))
        recyclerView.setAdapter(adapter)
    }

    override fun onItemRecycled(item: ListItem) {}
    /**
     * Needs a MainActivity and an already created recyclerView.
     */
    fun reloadData() {
        val activity: MainActivity = activity as? MainActivity ?: return
        // The adapter is not changed while layout is being computed. The reload is retried after
        // 200 ms through the application handler, and the toolbar is shown on each attempt.
        if (recyclerView.isComputingLayout) {
            var handler: Handler = (activity.getApplication() as GalileoApp).handler
            handler.postDelayed({ reloadData() }, 200)
        } else {
            adapter.setItems(loadItems(activity))
        }
        showToolbar(true)
    }

    override fun createViewHolder(viewType: Int, inflater: LayoutInflater, parent: RecyclerView): ItemViewHolder? {
        return null
    }

    override fun onItemLongClick(cell: RecyclerViewCell?, item: ListItem): Boolean {
        return false
    }

    final override fun bindViewHolder(holder: TextIconViewHolder?, item: ListItem) {}
}
