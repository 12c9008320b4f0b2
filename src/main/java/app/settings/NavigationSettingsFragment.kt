/*
 * Builds the navigation settings list. It shows the navigation modes in their stored order, an
 * add-mode action while fewer than six are listed, the voice row and the switches for auto zoom,
 * trip recording and online navigation. A collection row sits under the record-trips switch while
 * recording is on. Listeners added in onCreate either reload the whole list or patch only the
 * record-trips rows; onDestroy removes them. Reordering, selection changes and deletions write the
 * mode order back to settings, and that write triggers the reload listener.
 */
package app.settings

import android.os.Bundle
import app.actions.BaseActivity
import app.boarding.BaseSelectionFragment
import app.account.DatabaseHelper
import app.map.Settings as AppSettings
import app.map.VoiceInstructions
import app.menus.ViewBinder
import app.ui.CellHolder
import app.ui.ListItem
import app.ui.details.ClickDispatcher
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.viewholders.RecyclerViewCell
import app.utils.ViewUtils

class NavigationSettingsFragment : BaseSelectionFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A change to the mode order or the voice locale rebuilds the whole list. Record-trips
        // changes only insert, update or remove the collection row in place.
        AppSettings.addNamedListener("navigationModesOrder", this, false) {
            reloadData()
        }
        AppSettings.addNamedListener("ttsLocale", this, false) {
            reloadData()
        }
        AppSettings.addNamedListener("recordTrips", this, false) {
            syncRecordTripsEntry(this)
        }
        AppSettings.addNamedListener("recordTripsFolderUUID", this, false) {
            syncRecordTripsEntry(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every listener registered under this fragment in onCreate.
        AppSettings.removeListeners(this)
    }

    override fun showToolbar(visible: Boolean) {
        super.showToolbar(visible)

        val title = (activity as? MainActivity)?.getString(R.string.navigation)
        toolbar?.setTitleText(title)
    }

    override fun loadItems(activity: BaseActivity): ArrayList<ListItem> {
        val items = ArrayList<ListItem>()

        items.add(ListItem.divider())
        val orderedKeys = AppSettings.navigationModesOrder
        // Each mode row receives the mode as its last constructor argument. The handlers below
        // treat a row as a mode row when extras key 18 holds an Int.
        orderedKeys.forEach { navigationMode ->
            items.add(ListItem(0, activity.getString(ViewUtils.routeModeTitle(navigationMode)),
                ViewUtils.routeModeIcon(navigationMode), R.color.accent_color,
                navigationMode).apply {
                    extras.put(12, R.drawable.ic_arrange)
                    action = NavigationModeClickListener(this@NavigationSettingsFragment, navigationMode)
                })
        }
        // The add action is hidden only when exactly six modes are listed.
        if (orderedKeys.size != 6) {
            items.add(ListItem.actionItem(activity, R.string.add_navigation_mode))
        }

        items.add(ListItem.divider())
        items.add(ListItem(1, activity.getString(R.string.voice_instructions)).apply {
            action = ClickDispatcher(3, this@NavigationSettingsFragment)

            val tag = AppSettings.ttsLocale
            // The tag "native" shows the native-language string. Any other tag shows the voice's
            // name, or the raw tag when voicesByTag has no entry for it.
            val voiceTitle = if (tag == "native") activity.resources.getString(R.string.language_native)
            else VoiceInstructions.voicesByTag[tag]?.name ?: tag

            // Key 10 holds the accessory text and key 11 its color; fillCollectionName uses the
            // same keys.
            extras.put(10, voiceTitle)
            extras.put(11, R.color.secondary_text)
        })

        val isAutoZoom = AppSettings.navigationAutoZoom
        items.add(ListItem(0, activity.getString(R.string.auto_zoom)).apply {
            extras.put(19, SettingSwitch(isAutoZoom, AppSettings, 8))
        })

        items.add(ListItem(2, activity.getString(R.string.record_trips)).apply {
            val isRecordTrips = AppSettings.isRecordTrips
            extras.put(19, SettingSwitch(isRecordTrips, AppSettings, 7))
        })
        // The collection row appears only if recording is on when the list is built.
        // syncRecordTripsEntry keeps it in step afterwards.
        if (AppSettings.isRecordTrips) {
            items.add(createRecordTripsItem(activity))
        }

        items.add(ListItem.divider())
        // The switch starts on only when navigationMode equals 1.
        val isOnlineEnabled = AppSettings.navigationMode == 1
        items.add(ListItem(0, activity.getString(R.string.use_online_navigation)).apply {
            extras.put(19, SettingSwitch(isOnlineEnabled, AppSettings, 9))
        })
        val navFooter = activity.getString(R.string.use_online_navigation_footer)
        items.add(ListItem.footerItem(navFooter))

        return items
    }

    override fun onResult(option: Int, result: Any?) {
        val activity = activity as MainActivity? ?: return
        if (option == 16) {
            // Finds the first row with layout id 1, the voice row. If that row is not laid out,
            // findViewHolderForAdapterPosition returns null and no menu is shown.
            val langIndex = adapter.indexOfLayout(1)
            (recyclerView.findViewHolderForAdapterPosition(langIndex) as? CellHolder)?.let {
                val textView = (it.itemView as? RecyclerViewCell)?.getAccessoryTextView()
                if (textView != null) {
                    // The result is cast to Array<String>, so a result of any other type throws
                    // here.
                    @Suppress("UNCHECKED_CAST")
                    ViewBinder.showContextMenu(activity, textView, result as Array<String>)
                }
            }
        }
    }

    override fun isSelectable(item: ListItem): Boolean {
        val mode = item.extras[18] as? Int
        // Mode rows can be selected only while more than one mode exists, which keeps the last
        // mode from being removed.
        if (mode != null && AppSettings.navigationModesOrder.size > 1) {
            return true
        }
        return false
    }

    override fun hasExtraAction(item: ListItem): Boolean {
        val mode = item.extras[18] as? Int
        // Follows the same rule as isSelectable.
        if (mode != null && AppSettings.navigationModesOrder.size > 1) {
            return true
        }
        return false
    }

    override fun onSelectionChanged() {
        // Saves the modes in the adapter's current order. Rows without an Int under key 18, such
        // as dividers and switches, are dropped.
        AppSettings.navigationModesOrder = adapter.items.map {
            it.extras[18] as? Int
        }.filterNotNull()
    }

    override fun canDelete(item: ListItem): Boolean {
        val deleteKey = item.extras[18] as? Int ?: return false
        // Deletion is refused when one mode or none remains.
        if (AppSettings.navigationModesOrder.size <= 1) return false
        // drops only the first occurrence of the deleted mode
        val restKeys = AppSettings.navigationModesOrder.filter(object: Function1<Int, Boolean> {
            var first = true

            override fun invoke(mode: Int): Boolean {
                return if (first && mode == deleteKey) {
                    first = false
                    false
                } else {
                    true
                }
            }
        })
        // If the active routing mode was removed, the last remaining mode takes its place. For
        // example, deleting 0 from [0, 2] while routing mode 0 is active leaves [2] and sets the
        // routing mode to 2.
        if (!restKeys.contains(AppSettings.routingMode)) {
            AppSettings.routingMode = restKeys.last()
        }
        // Written after routingMode, so the reload triggered by this write already sees the new
        // routing mode.
        AppSettings.navigationModesOrder = restKeys
        return true
    }

    override fun onItemMoved(first: Int, second: Int): Boolean {
        val firstItem = adapter.getItemAt(first) ?: return false
        val secondItem = adapter.getItemAt(second) ?: return false
        // Only two distinct mode rows can swap places. A move onto a divider, a switch or the same
        // row returns false.
        if (firstItem.extras[18] is Int &&
            secondItem.extras[18] is Int &&
            firstItem !== secondItem
        ) {
            adapter.moveItem(first, second)
            return true
        }
        return false
    }

    companion object {

        @JvmField val sectionOrder = intArrayOf(0, 2, 3, 1, 9, 6)

        fun createRecordTripsItem(activity: BaseActivity): ListItem {
            // Layout id 3 marks this row, and syncRecordTripsEntry finds it with indexOfLayout(3).
            return ListItem(3, activity.getString(R.string.record_trip_path)).apply {
                extras.put(19, ActivityLauncher(activity, 0))
                fillCollectionName(activity, this)
            }
        }

        fun syncRecordTripsEntry(fragment: NavigationSettingsFragment) {
            val activity = fragment.activity as? MainActivity ?: return

            // Layout 2 is the record-trips switch row and layout 3 is the collection row. A
            // negative index means the row is absent.
            val recordTripsIndex = fragment.adapter.indexOfLayout(2)
            val collectionIndex = fragment.adapter.indexOfLayout(3)
            val isRecordTrips = AppSettings.isRecordTrips
            if (isRecordTrips) {
                // With recording on, a missing collection row is inserted right below the switch.
                // An existing one only has its name refreshed.
                if (collectionIndex < 0) {
                    val recordItem = createRecordTripsItem(activity)
                    fragment.adapter.insertItem(recordTripsIndex + 1, recordItem)
                } else {
                    val recordItem = fragment.adapter.items[collectionIndex]
                    fillCollectionName(activity, recordItem)
                    fragment.adapter.notifyItemChanged(collectionIndex)
                }
            } else {
                // With recording off, the collection row is removed if present.
                if (collectionIndex >= 0) fragment.adapter.removeItem(collectionIndex)
            }
            // The switch row is redrawn in every case so that it shows the new state.
            fragment.adapter.notifyItemChanged(recordTripsIndex)
        }

        fun fillCollectionName(activity: BaseActivity, record: ListItem) {
            record.extras.put(11, R.color.secondary_text)
            val uuid = AppSettings.recordTripsFolderUUID
            // "default" and "root" map to fixed strings. Any other UUID is looked up as a folder
            // in Realm.
            val value = when(uuid) {
                "default" -> activity.getString(R.string.collection_default)
                "root" -> activity.getString(R.string.my_collections)
                else -> {
                    val folder = ModelFolder.findByUUID(uuid, DatabaseHelper.getRealm())
                    // An unknown UUID, or a folder without a display name, falls back to the
                    // default-collection string.
                    folder?.getDisplayName(activity.resources) ?: activity.getString(R.string.collection_default)
                }
            }
            if (value != null) {
                record.extras.put(10, value)
            } else {
                record.extras.remove(10)
            }
        }
    }
}
