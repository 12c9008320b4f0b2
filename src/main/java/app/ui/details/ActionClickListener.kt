/*
 * Routes every click in the details, search, route, collections and settings screens through one
 * View.OnClickListener class. The integer action chooses a branch in onClick, and that branch
 * casts the two stored values, data and context, to the types it expects. Each branch then opens a
 * popup or dialog, pushes a details panel onto the bottom sheet, updates settings or forwards the
 * event to another handler. The caller must pair each action code with matching types: a mismatch
 * is only detected when the view is clicked, as a ClassCastException.
 */
package app.ui.details

import android.app.AlertDialog
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import app.account.DatabaseHelper
import app.account.UserSubscriptionInfo
import app.actions.ActionLambda
import app.actions.ActivityActionHandler
import app.actions.BaseActivity
import app.actions.DialogDismissListener
import app.actions.MenuItemClickListener
import app.boarding.ObservableValue as DetailsBinding
import app.boarding.BaseSelectionFragment
import app.boarding.HierarchyViewHolder
import app.boarding.ItemViewHolder
import app.boarding.MyCollectionsFragment
import app.boarding.SearchResultsAdapter
import app.utils.DialogUtils
import app.location.RoutePoint
import app.map.Settings as AppSettings
import app.map.ImportClickListener
import app.map.SearchQuery
import app.map2.BookmarkSelection
import app.map2.VectorObjectKey
import app.routeoptions.GeneralOptionsList
import app.routeoptions.OptionsMenuClickListener
import app.routeoptions.PedestrianOptionsList
import app.settings.BackupFragment
import app.settings.DeveloperOptionsFragment
import app.settings.MapSourcesFragment
import app.settings.MenuClickListener
import app.settings.SelectionListFragment
import app.settings.TrackStyleFragment
import app.settings.UserProfileFragment
import app.sort.SortableItem
import app.ui.ListItem
import app.ui.TextIconViewHolder
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.data.MapSource
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.RealmItem
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.viewholders.RecyclerViewCell
import globus.glmap.GLMapLocaleSettings
import globus.glmap.GLMapVectorObject
import globus.glmap.MapGeoPoint
import app.utils.ViewUtils
import kotlin.jvm.internal.Ref

class ActionClickListener : View.OnClickListener {

    /**
     * Payload whose type depends on action; in the fallback branch it must be a BaseActivity.
     */
    val data: Any?
    val action: Int
    /**
     * Second payload, also typed by action; despite the name it can be a route point, a query, a
     * view holder, a Uri, a String or a Class, not only an Android context.
     */
    val context: Any?

    constructor(context: MainActivity, data: Any? , action: Int){
        this.data = data
        this.action = action
        this.context = context
    }

    /**
     * Same fields as the first constructor, with the arguments in a different order; this one
     * accepts any type for context.
     */
    constructor(data: Any?, action: Int, context: Any? ){
        this.data = data
        this.action = action
        this.context = context
    }

    /**
     * Casts data and context afresh on each click, so the listener keeps no state between clicks.
     */
    override fun onClick(v: View) {
        when (action){
            // Offers two copy options for a bookmark; the menu item ids 0 and 1 are what
            // MenuItemClickHandler receives.
            0 -> {
                val item: BookmarkInfoSection = data as BookmarkInfoSection
                val context = context as MainActivity

                (item.fragment.activity as? MainActivity)?.let { ctx ->
                    val popup = PopupMenu(context, v)
                    popup.menu.add(0, 0, 0, ctx.getString(R.string.copy_as_text))
                    popup.menu.add(0, 1, 1, ctx.getString(R.string.copy_as_url))
                    popup.setOnMenuItemClickListener(
                        MenuItemClickHandler(item, ctx, context))

                    popup.show()
                }}

            1 -> {
                // Closes the details sheet before switching the map source, so the sheet is not
                // left showing the old source.
                val item = data as BottomDetailsSheet
                val context = context as MapSource
                item.bottomDrawer?.removeDetails(true, null)
                (item.fragment.activity as? MainActivity)?.setActiveSource(
                    context, true)
            }

            2 -> {
                // Opens a name prompt prefilled with the item's current name; the entered text
                // goes to RealmItemFieldSetter with field selector 0.
                val data = data as RealmItem
                val context = context as MainActivity
                context.showTextInputDialog(
                    data.getName(), R.string.title_enter_name,
                        RealmItemFieldSetter(data,0) as (String) -> Unit)
            }

            3 -> {
                val item = data as RelationDetails
                val context = context as CharSequence
                    (item.fragment.activity as? MainActivity)?.showCopyMenu(v, context)
            }

            4 -> {
                // Leaves route editing for search. It clears the search state and releases its
                // holder so an earlier pick cannot carry over, then pushes a new
                // SearchBottomPanel.
                val data = data as RouteSetSheet
                val context = context as RoutePoint
                data.fragment.activity?.let { activity ->
                    if(activity is MainActivity){
                        data.fragment.searchState.enabled = false
                        data.fragment.searchState.firstPoint = null
                        data.fragment.searchState.secondPoint = null
                        DetailsBinding.release(data.fragment.searchStateHolder, null)

                        val pan = SearchBottomPanel(activity, data.fragment)
                        // If any route point is already the user's location, the panel hides the
                        // current-location choice so it cannot be added a second time.
                        val isUserLocation = data.routeController.route.points.any {
                            (it as RoutePoint).isCurrentLocation
                        }
                        pan.showCurrentLocation = !isUserLocation
                        // A result picked in the panel is passed to ActivityActionHandler together
                        // with the route sheet and the point being replaced.
                        pan.searchDelegate =
                            ActivityActionHandler(
                                data,context,activity
                            ) as (Any?) -> Unit
                        // Turns off map following so the camera does not move away while the user
                        // searches.
                        data.fragment.mapViewHelper?.setFollowing(false)
                        data.fragment.detailsView?.pushDetails(pan, 0, true)
                    }
                }
            }

            5 -> {
                val data = data as SearchBottomPanel
                val context = context as RoutePoint
                // Passes the picked route point to the panel's delegate; if no delegate is set,
                // the click does nothing.
                data.searchDelegate?.invoke(context)
            }

            6 -> {
                val data = data as SearchBottomPanel
                val context = context as SearchQuery

                // A query that has a road part and is not the current second point starts a new
                // search. Otherwise the query text is only shown, for example when the same query
                // is tapped again.
                val sp = data.fragment.searchState.secondPoint
                if (context.hasRoadPart() && sp != context) {
                    data.search(context, false, false)
                } else {
                    data.showQuery(context)
                }
            }

            7 -> {
                val data = data as ListItem
                val context = context as SearchBottomPanel
                // Extras entry 18 decides the branch: a SearchQuery is handled as in action 6, a
                // map vector object opens its details, and anything else is treated as a bookmark
                // looked up by the UUID in entry 13.
                val obj = data.extras.get(18)
                if (obj is SearchQuery) {

                    val sp = context.fragment.searchState.secondPoint

                    val searchQuery = obj

                    if (searchQuery.hasRoadPart() && sp != searchQuery) {
                        context.search(searchQuery, false, false)
                    } else {
                        context.showQuery(searchQuery)
                    }
                } else if (obj is GLMapVectorObject) {
                    context.fragment.activity?.let { ma ->
                        if(ma is MainActivity){
                            // The map moves to the picked result, as it does to a single one.
                            (context.fragment as? app.map3.MapFragment)?.let { it.moveToPoint(obj.point(), it.mapViewHelper?.renderer?.mapZoom ?: 0.0, false) }
                            context.bottomDrawer?.let { sheet ->
                                val det = VectorDetailsSheet(
                                    ma, context.fragment,
                                        VectorObjectKey(obj))
                                sheet.pushDetails(
                                    det, 0, true)
                            }
                        }
                    }
                } else {
                    // An empty or missing UUID skips the database lookup, and a UUID with no
                    // matching bookmark opens nothing.
                    val uuid = data.extras.get(13) as? String ?: ""
                    if (uuid.isNotEmpty()) {
                        context.fragment.activity?.let { ma ->
                            if(ma is MainActivity){
                                val bookmark = ModelBookmark.findByUUID(data.extras.get(13) as? String ?: "", DatabaseHelper.getRealm())
                                bookmark?.let{

                                    val bm = BookmarkSelection(bookmark)
                                    context.bottomDrawer?.let { sheet ->
                                        val det = BookmarkInfoSection(
                                            ma, context.fragment,
                                            bm, true
                                        )
                                        sheet.pushDetails(det, 0, true)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            8 -> {
                val data = data as ModelTrack
                val context = context as TrackDetailAdapter
                // Acts only while the track is valid. The stored color is converted with
                // trackColorConvertToNew before the picker opens, and the popup is kept in
                // colorPopup so the adapter can reach it later.
                if (data.isValid) {
                    (context.fragment.activity as? MainActivity )
                        ?.let {
                            val color   = Common.trackColorConvertToNew(data.color)
                            val handler = ActivityActionHandler(
                                data, it , context, 2)
                            context.colorPopup = DialogUtils.showColorPopup(
                                it, context.rootView , v,
                                color,
                                handler)
                        }
                }
            }

            9 -> {
                // Same two copy entries as action 0, but for a vector object;
                // MenuItemClickListener gets the object's geo point and mode 1.
                val data = data as VectorDetailsSheet
                val context = context as MapGeoPoint
                (data.fragment.activity as? MainActivity)?.let { context1 ->
                    val popup = PopupMenu(context1, v)
                    popup.menu.add(0, 0, 0, context1.getString(R.string.copy_as_text))
                    popup.menu.add(0, 1, 1, context1.getString(R.string.copy_as_url))
                    popup.setOnMenuItemClickListener(MenuItemClickListener(
                        context1, context, 1))

                    popup.show()
                }
            }

            10 -> {
                val data = data as VectorDetailsSheet
                val context = context as CharSequence
                (data.fragment.activity as? MainActivity)?.showCopyMenu(v, context)
            }

            11 -> {
                val data = data as VectorDetailsSheet
                val context = context as TextIconViewHolder
                // Flips compact mode and applies it to the row's line setting, then asks the sheet
                // to relayout because the row height changes.
                data.isCompact = !data.isCompact
                context.setMultiline(data.isCompact)
                data.bottomDrawer?.requestRelayout()
            }

            12 -> {
                val data = data as BaseSelectionFragment
                val context = context as ListItem
                data.toggleItemSelection(context)
            }

            13 -> {
                val data = data as MyCollectionsFragment
                val context = context as HierarchyViewHolder
                // The hierarchy callback runs only in mode 1 and only for positions inside the
                // folder range. NO_POSITION (-1) and rows after the folders are ignored.
                val p = context.bindingAdapterPosition
                val adapter = data.hierarchyAdapter
                val fragment = adapter.fragment
                if (fragment.mode == 1 &&
                    p in 0 until adapter.folders.count()) {
                    fragment.onHierarchyClicked()
                }
            }
            14 -> {
                val data = data as SortableItem
                val context = context as MainActivity
                MainActivity.openItemDetail(context, data.uuid, 4)
            }
            15 -> {
                val data = data as SearchResultsAdapter
                val context = context as ItemViewHolder
                // A negative position means the holder is no longer bound, so the owner is not
                // notified.
                val pos = context.bindingAdapterPosition
                if(pos >= 0){
                    val item = data.items[pos]

                    data.owner.onItemClicked(item)
                }
                data.notifyItemChanged(pos)
            }

            16 -> {
                val data = data as String
                val context = context as SelectionListFragment

                // Puts the chosen language first in the locale order and keeps the previous
                // entries after it. For example, choosing "fr" with order [en, de] stores [fr, en,
                // de] with the same unit system.
                val locSt = AppSettings.getLocaleSettings2()
                val appLocSt = GLMapLocaleSettings(arrayOf(data)+locSt.order, locSt.unitSystem)
                AppSettings.setLocaleSettings(appLocSt)

                context.dismiss()
            }

            17 -> {
                // Asks for confirmation first because importing a backup replaces the collections;
                // only the positive button starts the import of the chosen Uri.
                val data = data as BackupFragment
                val context = context as Uri
                data.activity?.let { ctx ->
                    if (ctx is MainActivity){
                        AlertDialog.Builder(ctx)
                            .setMessage(ctx.getString(R.string
                                .collections_will_be_replaced_with_backup))
                            .setNegativeButton(ctx.getString(R.string
                                .cancel),
                                DialogDismissListener(10)
                            )
                            .setPositiveButton(ctx.getString(R.string
                                .ok),
                                ImportClickListener(
                                    ctx, context
                                )
                            )
                            .create().show()
                    }
                }
            }

            18 -> {
                val data = data as BackupFragment
                val context = context as ListItem
                data.toggleItemSelection(context)
            }
            19 -> {
                val data = data as BaseActivity
                val context = context as DeveloperOptionsFragment
                // Lists the sensor choices with ids 0 to 3; MenuClickListener with mode 0 receives
                // the chosen id.
                data.let { context2 ->
                    val popup = PopupMenu(context2, v, Gravity.END)

                    popup.menu.add(0, 0, 0, "Automatic")
                    popup.menu.add(0, 1, 1, "TYPE_ORIENTATION")
                    popup.menu.add(0, 2, 2, "TYPE_ROTATION_VECTOR")
                    popup.menu.add(0, 3, 3, "TYPE_MAGNETIC_FIELD")

                    popup.setOnMenuItemClickListener(MenuClickListener(0, context))

                    popup.show()
                }
            }

            20 -> {
                // Switches the map source only when the host activity is a MainActivity; otherwise
                // nothing happens.
                val data = data as MapSourcesFragment
                val context = context as MapSource
                data.activity?.let {
                    if (it is MainActivity) (
                            it).setActiveSource(
                        context, true)
                }
            }

            21 ->{
                val data = data as TrackStyleFragment
                val context = context as BaseActivity
                (data.activity as? MainActivity)?.let { ma ->
                    (v as? RecyclerViewCell)?.let { view->
                        val h      = AppSettings.getDefaultBookmarkCategory2()
                        data.stylePopup =
                            DialogUtils.showCellColorPopup(ma,
                                view, view.getAccessoryIconView(), h,
                                ActionLambda(context, 12, data)
                            )
                    }
                }
            }

            22 -> {
                val data = data as UserSubscriptionInfo
                val context = context as UserProfileFragment

                // Builds the store subscription page address from the product id and this app's
                // package name, then opens it through the activity.
                val subURL = "https://play.google.com/store/account/subscriptions?" + "sku=" + data.productId + "&package=" + context.requireContext().packageName
                context.activity?.let { ctx ->
                    if(ctx is MainActivity){
                        ctx.openUrl(subURL)
                    }
                }
            }
            23 -> {
                val context = context as MainActivity
                val data = data as PedestrianOptionsList
                val popup = androidx.appcompat.widget.PopupMenu(
                    context, v, Gravity.END)

                // Builds one checkable item for each of the two rotate modes. The item id is the
                // mode index, and the item whose index equals the stored pedestrian mode starts
                // checked.
                val rotateMode = AppSettings.navigationPedestrianRotateMode

                for (index in 0 until 2) {

                    val item = popup.menu.add(0, index, 0, ViewUtils.rotateModeTitle(index))
                    item.setCheckable(true)
                    item.setChecked(rotateMode == index)
                }
                // OptionsMenuClickListener gets mode 0 here for pedestrian options; action 24
                // passes 1.
                popup.setOnMenuItemClickListener(OptionsMenuClickListener(data,context,0))
                // make items checkable
                popup.menu.setGroupCheckable(0, true, true) // true for the last parameter to make the items exclusively checkable

                popup.show()
            }

            24 ->{
                val context = context as MainActivity
                val data = data as GeneralOptionsList

                val popup = androidx.appcompat.widget.PopupMenu(
                    context, v, Gravity.END)

                // Same menu as action 23, but it reads the straight navigation rotate mode.
                val rotateMode = AppSettings.navigationStraightRotateMode

                for (index in 0 until 2) {

                    val item = popup.menu.add(0, index, 0, ViewUtils.rotateModeTitle(index))
                    item.setCheckable(true)
                    item.setChecked(rotateMode == index)
                }
                popup.setOnMenuItemClickListener(
                    OptionsMenuClickListener(data,context,1))
                // make items checkable
                popup.menu.setGroupCheckable(0, true, true) // true for the last parameter to make the items exclusively checkable

                popup.show()
            }

            else ->{

                // Fallback for any other action: the stored Class is created through its
                // no-argument constructor and added as a fragment. A class without such a
                // constructor, or one that is not a Fragment, throws at click time.
                val context = data as BaseActivity
                val cls = this.context as Class<*>
                val frag = cls.getDeclaredConstructor().newInstance() as Fragment
                context.addFragment(frag)
            }
        }
    }
}
