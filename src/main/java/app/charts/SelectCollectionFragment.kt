/*
 * Shows a searchable folder picker and reports the chosen folder through the fragment result API.
 * onViewCreated reads the arguments, attaches FolderListAdapter and starts an asynchronous Realm
 * query whose change listener is the adapter, so each result update rebuilds the rows. The
 * listener is removed in onPause and the query is rerun in onResume, with needsReload deciding
 * whether that rerun happens. Text typed into the toolbar search view updates searchQuery and
 * refilters. reloadData applies selectedUuid, moves the checkmark and sends the "result" bundle
 * under the "SelectCollection" key.
 */
package app.charts

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.DatabaseHelper
import app.boarding.BaseFragment
import app.callbacks.TaggedCallback
import app.ui.ListDividerDecoration
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelFolder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.realm.RealmResults
import io.sentry.hints.i_2

class SelectCollectionFragment : BaseFragment(R.layout.fragment_select_collection, false), SearchView.OnQueryTextListener {
    /** Currently selected collection */
    var currentFolder: String? = null

    /** Offer showing 'Default Collection'. */
    var showDefaultFolder: Boolean = false

    /** Set when paused, so that folders are queried again on resume. */
    private var needsReload: Boolean = false

    /** Realm query results with folders hierarchy. */
    private var folderResults: RealmResults<ModelFolder>? = null

    /** Adapter used to display folder names. */
    val adapter = FolderListAdapter(this)

    /** Search query text. */
    var searchQuery = ""

    override fun showToolbar(show: Boolean) {
        setToolbarVisible(true, false)

        // Without a toolbar, no title or search view is set up.
        val toolbarView = toolbar ?: return
        val activity = this.activity as? MainActivity
        val title = activity?.getString(R.string.choose_collection)
        toolbar?.setTitleText(title)

        toolbarView.setupSearchView(this)
        toolbarView.searchView?.setVisibility(0)

        val queryLength = searchQuery.length
        // An existing query keeps the search view expanded so the active filter stays visible; an
        // empty query collapses it to its icon.
        toolbarView.searchView?.setIconified(queryLength == 0)
    }

    /** The collection tapped in the list (ChartsCellHolder), applied by reloadData. */
    @JvmField var selectedUuid: String? = null

    /** Makes the tapped collection current, moves the checkmark to it and sends it as the result. */
    fun reloadData() {
        currentFolder = selectedUuid
        // filterItems rebinds every row, which moves the checkmark to the new currentFolder before
        // the result is sent.
        adapter.filterItems()
        sendResult()
    }

    fun sendResult() {
        // send result
        val result = Bundle()
        // currentFolder may be null, in which case the result carries a null value; nothing is
        // sent if the fragment is detached.
        result.putString("result", currentFolder)
        val activity = this.activity
        val manager = activity?.supportFragmentManager
        manager?.setFragmentResult("SelectCollection", result)
    }

    // View set up: list of folders and the add button.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = this.activity as MainActivity? ?: return

        val arguments = this.arguments
        if (arguments != null) {
            // With a bundle but no "current_folder" key, "root" is preselected; with no bundle at
            // all, both fields keep their defaults.
            currentFolder = arguments.getString("current_folder", "root")
            showDefaultFolder = arguments.getBoolean("show_default_folder", false)
        }

        val fab = view.findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener(this)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.addItemDecoration(ListDividerDecoration(activity))

        recyclerView.setAdapter(adapter)

        // Reset so that the first onResume after view creation does not run the query a second
        // time.
        needsReload = false
        // findAllAsync returns at once; the adapter's onChange fills the list when the results
        // arrive and again on each later folder change.
        folderResults = DatabaseHelper.getRealm()
            .where(ModelFolder::class.java)
            .findAllAsync()

        val results = folderResults
        if (results != null) {
            // Listen to folder changes
            val listener = adapter
            if (listener == null) {
                throw IllegalArgumentException("Listener should not be null")
            }
            results.addChangeListener(listener)
        }
    }

    override fun onClick(v: View) {
        val activity = this.activity as? MainActivity ?: return

        val id = v.getId()
        // Clicks on anything other than the add button go to the base class.
        if (id != R.id.fab) {
            super.onClick(v)
        } else {
            i_2.q(
                activity,
                null,
                TaggedCallback(2, this)
            )
        }
    }


    // Stop listening to folder changes until resumed.
    override fun onPause() {
        super.onPause()
        // The results are dropped so the list is not updated while paused; onResume queries again.
        needsReload = true
        folderResults?.let {
            it.removeChangeListener(adapter)
        }
        folderResults = null
    }

    // Query folders again and listen to their changes.
    override fun onResume() {
        super.onResume()
        // The query reruns only if onPause ran since the last one, which avoids attaching a
        // duplicate listener.
        var results = needsReload
        if (results) {
            needsReload = false

            folderResults = DatabaseHelper.getRealm()
                .where(ModelFolder::class.java)
                .findAllAsync()

            val query = folderResults
            if (query != null) {
                val listener = adapter
                if (listener == null) {
                    throw IllegalArgumentException("Listener should not be null")
                }
                query.addChangeListener(listener)
            }
        }
    }

    // Search
    override fun onQueryTextChange(query: String): Boolean {
        searchQuery = query
        adapter.filterItems()
        // Returning false leaves the search view's default handling in place.
        return false
    }
    override fun onQueryTextSubmit(query: String): Boolean {
        val activity = this.activity as MainActivity? ?: return false

        // The keyboard is hidden only when it is accepting text and the view still exists;
        // onQueryTextChange has already applied the query.
        val imm = activity.getSystemService("input_method")
                as InputMethodManager
        val acceptingText = imm.isAcceptingText
        if (acceptingText && view != null) {
            imm.hideSoftInputFromWindow(requireView().windowToken, 0)
        }

        return false
    }

    companion object {
        const val NO_VALUE = 0
    }
}
