/*
 * Builds the bottom details sheet for a selected vector object. loadContent first rebuilds the
 * bottom bar, either by handing it to the fragment's stack or by inflating the save and route
 * buttons that onClick handles. It then fills the adapter with a title cell, coordinates for type
 * 1 objects, opening hours, phones, websites, Wikipedia and a spacer. bindViewHolder fills a row
 * from placeInfo, the object's search category and the distance from the last known location.
 * buildDescription reads rows back from the adapter, so it needs loadContent to have run first.
 */
package app.ui.details

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.boarding.MapBaseFragment
import app.account.DatabaseHelper
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.databinding.DetailsBinding
import app.map.VectorObjectDescription
import app.map3.MapFragment
import app.ui.CellAdapter
import app.ui.ListItem
import app.ui.ItemViewHolder
import app.ui.TextIconViewHolder
import app.ui.ViewHolderFactory
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import app.map2.VectorObjectKey
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.viewholders.RecyclerViewCell
import globus.glmap.MapGeoPoint
import globus.glsearch.GLSearch
import java.util.Locale

class VectorDetailsSheet(activity: MainActivity, fragment: MapBaseFragment, selection: VectorObjectKey) : ListController(activity, fragment, selection, true, R.layout.bottom_details), ViewHolderFactory, View.OnClickListener  {

    /**
     * Set once in init so it is never uninitialised, then recomputed on each loadContent with the
     * locale settings current at that time.
     */
    var placeInfo: VectorObjectDescription

    init {
        placeInfo = describeVectorObject(selection.vectorObject, AppSettings.getLocaleSettings2())
    }

    /**
     * Passed to setMultiline in bindViewHolder; nothing in this class changes it from false.
     */
    var isCompact = false


    override fun removeBottomBar() {
        super.removeBottomBar()

        // If the fragment is not attached to a MainActivity, the base removal has still run but no
        // new bar is added.
        val act = fragment.activity as? MainActivity ?: return

        // When the fragment's stack takes this object, the save and route bar is not inflated, so
        // onClick never gets those buttons.
        if (fragment.dispatchToStack(act, (selection as VectorObjectKey).vectorObject, container)) {
            return
        }
        val bottomBinding = DetailsBinding.inflate(act.layoutInflater, container)
        bottomBinding.saveButton.setOnClickListener(this)
        bottomBinding.routeButton.setOnClickListener(this)
        // The route button is only offered for points
        bottomBinding.routeButton.visibility = if ((selection as VectorObjectKey).vectorObject.type == 1) View.VISIBLE else View.GONE
    }

    override fun loadContent() {
        // Rebuilds the bottom bar before the list, so the bar always matches the current
        // selection.
        removeBottomBar()

        val activity = fragment.activity as? MainActivity ?: return
        val selection = selection as VectorObjectKey

        placeInfo = describeVectorObject(selection.vectorObject, AppSettings.getLocaleSettings2())

        val obj = selection.vectorObject

        val list = arrayListOf<ListItem>()

        list.add(ListItem(R.layout.cell_title))

        // Only type 1 objects are read through point(), here and in bindViewHolder and onClick.
        if (obj.type == 1) {
            val pos = MapGeoPoint(obj.point())
            val latlonStr = UnitFormatter.formatCurrentCoordinates(pos.lat, pos.lon)
            val item = ListItem(title = latlonStr, icon = R.drawable.ic_coordinates).apply {
                // click action
                extras.put(19, ActionClickListener(this@VectorDetailsSheet, 9, pos))
                // accent color
                extras.put(1, R.color.accent_color)
            }
            list.add(item)
        }

        // Joins every non-null opening_hours value, trimmed, with newlines; for example "Mo-Fr
        // 9-17 " and "Sa 10-14" become "Mo-Fr 9-17\nSa 10-14". If the key exists but every string
        // is null, the result is "" and an empty row is still added.
        val hours = obj.valuesForKey("opening_hours")?.let {
            val hoursStr = StringBuilder()
            for (hour in it) {
                hour.string?.let { str ->
                    if (hoursStr.isNotEmpty()) {
                        hoursStr.append("\n")
                    }
                    hoursStr.append(str.trim())
                }
            }
            hoursStr.toString()
        }
        if (hours != null) {
            list.add(ListItem(title = hours, icon = R.drawable.ic_clock))
        }

        // Each phone gets its own row; ContactClickListener receives mode 0 for phones and mode 1
        // for websites below.
        obj.valuesForKey("phone")?.let { phones ->
            for (phone in phones) {
                phone.string?.let {
                    val item = ListItem(title = it, icon = R.drawable.ic_phone).apply {
                        setAction(ContactClickListener(this@VectorDetailsSheet, it, 0))
                    }
                    list.add(item)
                }
            }
        }

        obj.valuesForKey("website")?.let { websites ->
            for (website in websites) {
                website.string?.let {
                    val item = ListItem(title = it, icon = R.drawable.ic_link).apply {
                        setAction(ContactClickListener(this@VectorDetailsSheet, it, 1))
                    }
                    list.add(item)
                }
            }
        }

        // Only the single value from valueForKey is shown. Its click goes to a FolderClickListener
        // built from the activity, not from this sheet.
        obj.valueForKey("wikipedia")?.string?.let {
            val wiki = ListItem(title = it, icon = R.drawable.ic_wikipedia).apply {
                // click action
                extras.put(19, FolderClickListener(activity, it, 1))
                // accent color
                extras.put(1, R.color.accent_color)
            }
            list.add(wiki)
        }

        list.add(ListItem.spacer())

        // buildDescription later reads rows from this adapter.
        adapter = CellAdapter(fragment, this, list)
        recyclerView.adapter = adapter
    }

    override fun getImportance(business: Boolean): ToolbarVisibility {
        // Asks the sheet on top of the details stack for its importance, unless that sheet is this
        // one, which would recurse. Any other case gives NotImportant.
        return (fragment as? MapFragment)?.detailsView?.stack?.last().let {
            (it as? MapCallback)?.takeIf { c -> c !== this }?.getImportance(business)
        } ?: ToolbarVisibility.NotImportant
    }

    override fun createViewHolder(viewType: Int, inflater: LayoutInflater, recyclerView: RecyclerView): ItemViewHolder? {
        // No custom view holders are supplied for any view type.
        return null
    }

    override fun bindViewHolder(holder: TextIconViewHolder, item: ListItem) {
        val activity = fragment.activity as? MainActivity ?: return
        val obj = (selection as VectorObjectKey).vectorObject
        val category = GLSearch.GetSearchCategory(obj)?.localizedName(AppSettings.getLocaleSettings2())?.string

        var title = ""

        var description = ""
        val info = this@VectorDetailsSheet.placeInfo.title?.string
        if (info != null) {
            title = info
            // For example, with title "Pharmacy" and category "Pharmacy" the description is left
            // empty; with title "Blue Door" and category "cafe" it becomes "Cafe".
            if (category == info) {
                // The category is not repeated when it is already the title
                description = ""
            } else {
                description = category?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }.orEmpty()
            }
        } else {
            title = category.orEmpty()
        }
        
        // The object's own description goes on a new line after the category, if there is one.
        this@VectorDetailsSheet.placeInfo.descr?.string?.let {
            if (description.isNotEmpty()) {
                description += "\n"
            }
            description += it
        }

        val lastLocation = activity.mainController.lastLocation
        // The distance is appended only for type 1 objects when a last location is known. For
        // example, "Cafe" becomes "Cafe • " followed by the formatted distance.
        if ((selection as VectorObjectKey).vectorObject.type == 1 && lastLocation != null) {
            if (description.isNotEmpty()) { description += " • " }
            val location = lastLocation.location
            val pos = MapGeoPoint(location.latitude, location.longitude)
            description += UnitFormatter.formatLength(pos.distanceToPoint((selection as VectorObjectKey).vectorObject.point()))
        }

        holder.setMultiline(isCompact)
        // Title and description taps go to ActionClickListener with codes 10 and 11; code 11
        // receives the holder itself.
        holder.setTitle(title, ActionClickListener(this@VectorDetailsSheet, 10, title))
        holder.setDescription(description, false, ActionClickListener(this, 11, holder))
    }

    override fun onItemRecycled(item: ListItem) {

    }

    override fun onClick(view: View) {
        val activity = fragment.activity as? MainActivity ?: return

        when (view.id) {
            R.id.routeButton -> {
                if ((selection as VectorObjectKey).vectorObject.type == 1) {
                    val location = MapGeoPoint((selection as VectorObjectKey).vectorObject.point())
                    // The route preview is handed to requestLocationPermission rather than started
                    // here.
                    activity.requestLocationPermission(RoutePreviewLambda(this, location, activity))
                }
            }
            R.id.saveButton -> {
                // Each save kind is checked against its own limit. Under the limit the action runs
                // at once. Otherwise it is stored as the sync controller's callback and the limit
                // screen is shown. Types other than 1 and 2 do nothing.
                when ((selection as VectorObjectKey).vectorObject.type) {
                    2 -> {
                        val saveTrack = SaveSelectedAction(this@VectorDetailsSheet, activity, 1)
                        val canSave = Common.isWithinLimit(1, DatabaseHelper.getRealm())
                        if (canSave) {
                            saveTrack()
                        } else {
                            activity.syncController.callback = saveTrack
                            activity.showLimitFragment(1)
                        }
                    }
                    1 -> {
                        val savePoint = SaveSelectedAction(this@VectorDetailsSheet, activity, 0)
                        val canSave = Common.isWithinLimit(0, DatabaseHelper.getRealm())
                        if (canSave) {
                            savePoint()
                        } else {
                            activity.syncController.callback = savePoint
                            activity.showLimitFragment(0)
                        }
                    }
                }
            }
        }
    }

    override fun onItemLongClick(cell: RecyclerViewCell, cellDesc: ListItem): Boolean {
        return false
    }

    /** The description saved with a bookmark or track made from this object. */
    fun buildDescription(custom: String?): String = buildDescription(this, custom)

    companion object {
        @JvmStatic
        fun buildDescription(y: VectorDetailsSheet, custom: String?): String {
            val result = StringBuilder()
            if (custom != null) {
                result.append(custom)
            }

            // Rows with any other icon, such as coordinates or Wikipedia, are skipped by returning
            // from the lambda only.
            y.adapter.items.forEach {
                // key 7 holds the icon, key 0 the title
                val prefix = when (it.extras[7]) {
                    R.drawable.ic_clock -> "🕗 "
                    R.drawable.ic_phone -> "📞 "
                    R.drawable.ic_link -> "🔗 "
                    else -> return@forEach
                }
                if (result.isNotEmpty()) {
                    result.append("\n")
                }
                result.append(prefix)
                result.append(it.extras[0] as? CharSequence)
            }

            return result.toString()
        }
    }

}
