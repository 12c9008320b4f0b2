/*
 * Configures drag and swipe for four lists, one per constructor, and sends each gesture to the
 * owner stored in listener according to kind. Bookmark list rows swipe one way to an undoable
 * delete and the other way to a route preview. Selection list rows drag to reorder and swipe to an
 * undoable removal. Collection rows swipe to a delayed delete or to a location action, and device
 * rows swipe to an undoable removal. Owners keep a pendingCallbacks map of items whose delayed
 * action is still waiting, and the flag methods read it to keep such items from moving again.
 */
package app.ui.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.UserDeviceInfo
import app.actions.BaseActivity
import app.actions.DeferredActionTask
import app.actions.LambdaDispatcher
import app.boarding.BaseFragment
import app.boarding.BaseSelectionFragment
import app.boarding.MyCollectionsFragment
import app.location.NavigationRoute
import app.map.Settings as AppSettings
import app.map.SwipeToDeleteCallback
import androidx.recyclerview.widget.RecyclerView.ViewHolder as CellViewHolder
import androidx.recyclerview.widget.ItemTouchHelper.Callback as MovementFlags
import app.settings.DeviceRemovalHandler
import app.settings.UserProfileFragment
import app.sort.SortableItem
import app.tasks.DelayedTask
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.BookmarkItem
import com.garvobex.galileo.models.FolderItem
import com.garvobex.galileo.models.TrackItem
import app.utils.ViewUtils
import app.analytics.Analytics
import app.analytics.EventCategory
import app.location.RoutePointCreator

class SwipeDragCallback : SwipeToDeleteCallback {
    val listener: View.OnClickListener
    val kind: Int

    /** The swipe directions each constructor gives ItemTouchHelper as its default. */
    val swipeDirs: Int
        get() = when (kind) {
            // Mirrors the swipe argument each constructor passes to the superclass: 12 for kinds 0
            // and 2, 4 for kind 1, 0 for kind 3. 12 is the 4 bit and the 8 bit together, the two
            // directions onSwiped tells apart.
            0, 2 -> 12
            1 -> 4
            else -> 0
        }

    constructor(activity: MainActivity, fragment: UserProfileFragment) : super(0, 0, R.drawable.ic_show, activity) {
        this.kind = 3
        this.listener = fragment
    }

    constructor(activity: MainActivity, controller: BookmarkListController) : super(0, 12, R.drawable.action_route, activity) {
        this.kind = 0
        this.listener = controller
    }

    constructor(activity: MainActivity, fragment: BaseSelectionFragment) : super(3, 4, R.drawable.ic_show, activity) {
        this.kind = 1
        this.listener = fragment
    }

    constructor(activity: MainActivity, fragment: MyCollectionsFragment) : super(0, 12, R.drawable.action_route, activity) {
        this.kind = 2
        this.listener = fragment
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: CellViewHolder) {
        when (this.kind) {
            1 -> {
                // The superclass resets the view first, then the selection fragment's
                // onSelectionChanged runs.
                super.clearView(recyclerView, viewHolder)
                (this.listener as BaseSelectionFragment).onSelectionChanged()
                return
            }
            else -> {
                super.clearView(recyclerView, viewHolder)
                return
            }
        }
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: CellViewHolder): Int {
        when (this.kind) {
            1 -> {
                var flags = 0
                // Drag flags 3 need a movable item and swipe flag 4 a selectable one; a pending
                // item gets 0 for both, e.g. makeMovementFlags(0, 0).
                val fragment = this.listener as BaseSelectionFragment
                val item = fragment.adapter.getItem(viewHolder.bindingAdapterPosition)
                // A position with no item keeps flags at 0, so neither drag nor swipe starts.
                if (item != null) {
                    // items waiting for a pending callback can be neither dragged nor swiped
                    flags = MovementFlags.makeMovementFlags(
                            if (!fragment.pendingCallbacks.containsKey(item) && fragment.isMovable(item)) 3 else 0,
                            if (fragment.pendingCallbacks.containsKey(item) || !fragment.isSelectable(item)) 0 else 4
                    )
                }
                return flags
            }
            3 -> {
                var flags = 0
                val fragment = this.listener as UserProfileFragment

                val activity = fragment.activity as? MainActivity

                if (activity != null) {
                    val item = fragment.adapter.getItem(viewHolder.bindingAdapterPosition)
                    val value = item?.extras?.get(18)
                    // Only rows whose extras[18] holds a UserDeviceInfo can move; all other rows
                    // return 0.
                    if (value is UserDeviceInfo) {
                        val userUuid = AppSettings.getUserUuid(activity)

                        // the current device cannot be swiped away
                        if (value.id != userUuid && item != null && !fragment.pendingCallbacks.containsKey(item) && ViewUtils.isNetworkAvailable(activity)) {
                            // Swipe in the 4 direction only, never drag; while offline, every
                            // device row stays fixed.
                            flags = MovementFlags.makeMovementFlags(0, 4)
                        }
                    }
                }
                return flags
            }
            else -> return super.getMovementFlags(recyclerView, viewHolder)
        }
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: CellViewHolder): Int {
        when (this.kind) {
            2 -> {
                val fragment = this.listener as MyCollectionsFragment
                val adapter = fragment.listAdapter
                // The position can be -1 (NO_POSITION) while rows change, hence the bounds check
                // before indexing.
                val pos = viewHolder.absoluteAdapterPosition
                val item: SortableItem?
                if (pos in adapter.items.indices) {
                    item = adapter.items[pos] as SortableItem?
                } else {
                    item = null
                }
                return if (item != null && !fragment.pendingCallbacks.containsKey(item)) {
                    // Folders swipe only in the 4 direction, the delete path; other items also get
                    // 8, the location action.
                    if (item is FolderItem) 4 else 12
                } else {
                    0
                }
            }
            3 -> {
                val fragment = this.listener as UserProfileFragment
                val item = fragment.adapter.getItem(viewHolder.bindingAdapterPosition)
                return if (item != null && fragment.pendingCallbacks.containsKey(item)) 0 else swipeDirs
            }
            else -> return swipeDirs
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: CellViewHolder, viewHolder2: CellViewHolder): Boolean {
        return when (this.kind) {
            // The fragment decides whether the move happened. Other kinds let the superclass see
            // the move but report false, so this callback never counts a row as moved.
            1 -> (this.listener as BaseSelectionFragment).onItemMoved(viewHolder.bindingAdapterPosition, viewHolder2.bindingAdapterPosition)
            else -> {
                super.onMove(recyclerView, viewHolder, viewHolder2)
                false
            }
        }
    }

    override fun onSwiped(viewHolder: CellViewHolder, direction: Int) {
        when (this.kind) {
            0 -> {
                val controller = this.listener as BookmarkListController
                val item = controller.adapter.getItem(viewHolder.bindingAdapterPosition)
                if (item != null) {
                    val bookmark = item.extras[18] as BookmarkItem
                    when (direction) {
                        // Direction 4 hands the row to the adapter's undo flow; any other
                        // direction opens a route preview to the bookmark.
                        4 -> {
                            controller.adapter.showUndo(viewHolder.bindingAdapterPosition, LambdaDispatcher(2, bookmark))
                        }
                        else -> {
                            val host = controller.fragment.activity as? MainActivity
                            if (host != null) {
                                // extras[0] gives the route's name when it is a CharSequence;
                                // otherwise the name is null.
                                val name = (item.extras[0] as? CharSequence)?.toString()
                                val route = RoutePointCreator.buildDefaultRoute(
                                        bookmark.latitude,
                                        bookmark.longitude,
                                        name,
                                        host
                                )
                                val properties = mapOf("source" to "tableCell")
                                // The route opens either way; only the event depends on the
                                // analytics setting.
                                if (AppSettings.isAnalyticsEnabled()) {
                                    Analytics.logEvent(EventCategory.ROUTE, "Route Preview", null, properties, null, null, 58)
                                }
                                host.openDownloadedMap(route)
                            }
                        }
                    }
                }
            }
            // Uses absoluteAdapterPosition, unlike kind 0, and gives the fragment itself to the
            // undo action.
            1 -> { (this.listener as BaseSelectionFragment).adapter.showUndo(viewHolder.absoluteAdapterPosition, LambdaDispatcher(4, this.listener)) }
            2 -> {
                val fragment = this.listener as MyCollectionsFragment
                val host = fragment.activity as MainActivity?
                if (host != null) {
                    val pos = viewHolder.bindingAdapterPosition
                    val adapter = fragment.listAdapter
                    val item: SortableItem?
                    if (pos in adapter.items.indices) {
                        item = adapter.items[pos] as SortableItem?
                    } else {
                        item = null
                    }
                    if (item != null) {
                        // Only directions 4 and 8 act. Direction 8 passes a bookmark task, or a
                        // LocationFix for tracks, to requestLocationPermission; other item types
                        // do nothing.
                        if (direction != 4) {
                            if (direction == 8) {
                                if (item is BookmarkItem) {
                                    host.requestLocationPermission(DeferredActionTask(item, 10, host) as () -> Unit)
                                } else if (item is TrackItem) {
                                    host.requestLocationPermission(LocationFix(fragment, host, item))
                                }
                            }
                        } else if (item.isPlaceholder) {
                            // Placeholders skip the delay: deletion goes through
                            // BaseFragment.confirmDelete and the row is removed at once.
                            BaseFragment.confirmDelete(host, arrayOf(item))
                            adapter.removeAt(pos)
                        } else {
                            val swiped = adapter.items[pos]
                            val owner = adapter.owner
                            // An item already waiting on a callback is left in place, so it cannot
                            // be scheduled twice.
                            if (!owner.pendingCallbacks.containsKey(swiped)) {
                                val activity = owner.activity as? BaseActivity
                                if (activity != null) {
                                    // the removal is carried out after a delay so that it can still be undone
                                    val delayedTask = DelayedTask(owner, swiped, adapter, swiped, 2)
                                    (activity.application as GalileoApp).handler.postDelayed(delayedTask, 4000)
                                    // Storing the task under the item makes getSwipeDirs return 0
                                    // for it while it stays in the map.
                                    owner.pendingCallbacks.put(swiped, delayedTask)
                                }
                                adapter.removeAt(pos)
                            }
                        }
                    }
                }
            }
            else -> { (this.listener as UserProfileFragment).adapter.showUndo(viewHolder.absoluteAdapterPosition, DeviceRemovalHandler(this.listener, 1)) }
        }
    }
}
