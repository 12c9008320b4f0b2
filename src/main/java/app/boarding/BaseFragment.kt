/*
 * Base for the app's screens. Unless the subclass asks for a full layout, it wraps the subclass
 * layout in a shared frame with a toolbar, pads the view below the status bar and wires the
 * toolbar's back button to goBack. A small state bundle carries the orientation across pause and
 * recreation, so onResume can replay onConfigurationChanged if the screen turned while away.
 * Actions in pendingCallbacks are flushed by cancelAllPending on pause and on goBack, and the
 * fragment is registered with ObserverRegistry only while resumed.
 */
package app.boarding

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.actions.BaseActivity
import app.actions.TrackResultListener
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.views.ToolbarView
import app.utils.DialogUtils
import app.map.ObserverRegistry
import app.map.ResultCallback
import app.sort.SortableItem
import app.map3.MapFragment
import actionsheet.SheetButton
import app.anim.Analytics
import java.util.ArrayList

/**
 * When fullLayout is false, the Fragment inflates fragment_base, and onCreateView inflates
 * layoutResId into its fragmentContent container.
 */
abstract class BaseFragment(@LayoutRes layoutResId: Int, fullLayout: Boolean) : Fragment(if (fullLayout) layoutResId else R.layout.fragment_base), ResultCallback, View.OnClickListener {
    val customLayout: Boolean = fullLayout
    val layoutRes: Int = layoutResId
    @JvmField
    var toolbar: ToolbarView? = null
    var state: Bundle = Bundle()
    /**
     * Insertion-ordered, so cancelAllPending runs actions in the order they were put; putting an
     * existing key replaces its earlier action.
     */
    val pendingCallbacks: LinkedHashMap<Any, Runnable> = LinkedHashMap()

    var portrait: Boolean = false
    /**
     * The non-null assertion relies on the constructor always passing a layout id. In the wrapped
     * case the subclass layout is attached to fragmentContent, so the shared frame is still the
     * returned view.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = super.onCreateView(inflater, container, savedInstanceState)!!
        if (!customLayout) {
            val baseInflater = LayoutInflater.from(activity)
            val contentContainer = view.findViewById<ViewGroup>(R.id.fragmentContent)
            baseInflater.inflate(layoutRes, contentContainer, true)
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.v("GuruMaps", "onDestroy " + javaClass.name)
    }

    override fun onPause() {
        super.onPause()
        Log.v("GuruMaps", "onPause " + javaClass.name)
        // Pending actions are run now rather than dropped.
        cancelAllPending()
        ObserverRegistry.removeObserver(this)
        // Recorded so that a recreated instance restoring this bundle can see in onResume that the
        // orientation has since changed.
        state.putBoolean("isPortrait", portrait)
    }

    override fun onResume() {
        super.onResume()
        Log.v("GuruMaps", "onResume " + javaClass.name)
        val activity: BaseActivity = activity as? BaseActivity ?: return
        ObserverRegistry.addObserver(this)
        // Example: a bundle saved in landscape holds false while onViewCreated found portrait
        // true, so the mismatch replays onConfigurationChanged with the current configuration.
        if (state.getBoolean("isPortrait", false) != portrait) {
            val newConfig: Configuration = activity.getResources().getConfiguration()
            onConfigurationChanged(newConfig)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle("savedState", state)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity: BaseActivity = activity as? BaseActivity ?: return
        val newConfig: Configuration = getResources().getConfiguration()
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        // Written before the saved bundle may replace state below; after recreation state holds
        // the old orientation, which is what lets onResume detect a rotation.
        state.putBoolean("isPortrait", portrait)
        // Map screens are not pushed below the status bar.
        if (!(this is MapFragment)) {
            view.setPadding(0, activity.getStatusBarHeight(), 0, 0)
        }
        val savedState: Bundle? = if (savedInstanceState != null) savedInstanceState.getBundle("savedState") else null
        if (savedState != null) {
            state = savedState
        }
        toolbar = view.findViewById(R.id.toolbar)
        val back: View? = toolbar?.getBackButton()
        if (back != null) {
            back.setOnClickListener(this)
        }
        showToolbar(false)
    }

    fun cancelPending(key: Any) {
        // Without a BaseActivity nothing is removed and the action stays in the map.
        val activity: BaseActivity = activity as? BaseActivity ?: return
        val action: Runnable? = pendingCallbacks.remove(key)
        if (action != null) {
            (activity.getApplication() as GalileoApp).handler.removeCallbacks(action)
        }
    }

    fun cancelAllPending() {
        val activity: BaseActivity = activity as? BaseActivity ?: return
        val handler: Handler = (activity.getApplication() as GalileoApp).handler
        // Each action is taken out of the map, run at once on this thread, then removed from the
        // handler, so it runs here instead of at its posted time.
        val iterator: MutableIterator<Map.Entry<Any, Runnable>> = pendingCallbacks.iterator()
        while (iterator.hasNext()) {
            val entry: Map.Entry<Any, Runnable> = iterator.next()
            iterator.remove()
            entry.value.run()
            handler.removeCallbacks(entry.value)
        }
    }

    override fun onResult(code: Int, data: Any?) {}
    open fun goBack() {
        val activity: BaseActivity = activity as? BaseActivity ?: return
        cancelAllPending()
        activity.popFragmentOrFinish()
    }

    fun setToolbarVisible(isVisible: Boolean, animate: Boolean) {
        val visible: Int = if (isVisible) View.VISIBLE else View.GONE
        val toolbar: ToolbarView = this.toolbar ?: return
        // Returns early when the toolbar already has the requested visibility, so repeated calls
        // do nothing.
        if (visible == toolbar.getVisibility()) {
            return
        }
        if (animate) {
            val activity: BaseActivity = activity as? BaseActivity ?: return
            // Showing starts one toolbar height above and slides to 0; hiding slides up by that
            // height and sets GONE only in the animation callback, so the toolbar stays visible
            // while moving.
            val height: Float = activity.getResources().getDimension(R.dimen.toolbar_height)
            if (isVisible) {
                toolbar.setVisibility(View.VISIBLE)
                toolbar.setTranslationY(-height)
                Analytics.animateTranslationY(toolbar, 0f, null)
            } else {
                toolbar.setTranslationY(0f)
                Analytics.animateTranslationY(toolbar, -height, { toolbar.setVisibility(visible) })
            }
        } else {
            toolbar.setVisibility(visible)
        }
    }

    open fun showToolbar(animate: Boolean) {
        setToolbarVisible(true, animate)
    }

    override fun onClick(v: View) {
        if (v.getId() == R.id.btnBack) {
            goBack()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        showToolbar(false)
    }

    /** The select key of a keyboard or remote: clicks the focused view. */
    open fun dispatchOnClick(activity: MainActivity) {
        activity.currentFocus?.performClick()
    }

    /** The direction keys of a keyboard or remote; screens with a map pan it. */
    open fun moveFocus(dx: Int, dy: Int) {}

    /** The map this screen shows, for keyboard zoom; null on screens without a map. */
    open val mapView: MapBaseFragment? get() = null

    companion object {
        const val DEFAULT_ID: Int = 0

        @JvmStatic
        fun confirmDelete(activity: MainActivity, items: Array<SortableItem>) {
            if (items.size == 0) {
                return
            }
            var msg: CharSequence? = null
            // One item uses the text of items[0].getIconResId() as the message. Several format
            // their count into warning_selection_folders_delete, for example 3 for three items.
            if (items.size == 1) {
                msg = activity.getText(items[0].getIconResId())
            } else {
                msg = String.format(activity.getString(R.string.warning_selection_folders_delete), items.size)
            }
            val list: ArrayList<SheetButton> = ArrayList<SheetButton>()
            val title: CharSequence = activity.getText(R.string.action_delete)
            // The sheet has a single action_delete button, and TrackResultListener receives the
            // choice together with the items.
            list.add(SheetButton(title, true, null))
            DialogUtils.showActionSheet(activity, "DeleteConfirm", null, msg, list, TrackResultListener(items, activity, 2), 4)
        }
    }
}
