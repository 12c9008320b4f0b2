/*
 * Handles a popup menu's item clicks for one of two owners, chosen by the constructor and recorded
 * in kind. For a bookmark section (kind 0), an item copies the bookmark's coordinates to the
 * clipboard and shows a toast. For a folder presenter (kind 1), it turns the folder's markers or
 * text markers on or off in Realm. host holds the activity in the first case and the anchor view
 * in the second, and onMenuItemClick casts it back by kind.
 */
package app.ui.details

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import app.account.DatabaseHelper
import app.utils.DialogUtils
import app.map.UnitFormatter
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import java.util.Locale

class MenuItemClickHandler : PopupMenu.OnMenuItemClickListener {
    val owner: FolderBasePresenter
    val activity: MainActivity
    val host: KeyEvent.Callback
    val kind: Int

    /**
     * host is the view the menu was opened from; its id later picks which visibility setting the
     * items change.
     */
    constructor(presenter: FolderInfoPresenter, view: View, activity: MainActivity) {
        this.kind = 1
        this.owner = presenter as FolderBasePresenter
        this.host = view
        this.activity = activity
    }

    constructor(section: BookmarkInfoSection, mainActivity: MainActivity, hostActivity: MainActivity) {
        this.kind = 0
        this.owner = section as FolderBasePresenter
        this.activity = mainActivity
        this.host = hostActivity
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (this.kind) {
            0 -> {
                val section = this.owner as BookmarkInfoSection
                val context = this.host as MainActivity
                val bookmark = section.item
                if (bookmark != null) {
                    val cb = this.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    var str: String? = null
                    when (item.itemId) {
                        0 -> {
                            str = UnitFormatter.formatCurrentCoordinates(bookmark.latitude, bookmark.longitude)
                        }
                        1 -> {
                            str = String.format(Locale.US, "guru://%f,%f", bookmark.latitude, bookmark.longitude)
                        }
                    }

                    cb.setPrimaryClip(ClipData.newPlainText(str, str))
                    Toast.makeText(context, context.getString(R.string.copied) + ": " + str, 0).show()
                }
            }
            else -> {
                val presenter = this.owner as FolderInfoPresenter
                val view = this.host as View
                val folder = presenter.item
                if (folder != null) {
                    val realm = DatabaseHelper.getRealm()
                    // The visibility change runs between beginTransaction and commitTransaction,
                    // in one Realm write transaction.
                    realm.beginTransaction()
                    if (view.id == R.id.text_markers) {
                        // show_all turns visibility on; any other item id turns it off.
                        DialogUtils.setTextMarkersVisible(realm, folder.uuid, (item.itemId == R.id.show_all))
                    } else {
                        DialogUtils.setFolderVisible(realm, folder.uuid, item.itemId == R.id.show_all, this.activity.mainController.mapViewHelper)
                    }
                    realm.commitTransaction()
                }
            }
        }
        // Every item returns false, so the click is reported as not consumed.
        return false
    }
}
