/*
 * Copies folders into an export, builds export file names, and offers sharing.
 * exportFolderRecursive walks one folder's bookmarks, tracks and subfolders from its Realm and
 * hands each to Common under the same parentId. buildExportFileName cleans the first item's
 * display name according to the export settings. shareFile sends a file through a FileProvider
 * URI, and showShareMenu builds the popup whose item ids MenuItemClickListener receives.
 */
package app.map

import app.map.Settings as AppSettings
import app.map.UnitFormatter as DateFormats
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.PopupMenu
import androidx.core.content.FileProvider
import app.actions.BaseActivity
import app.actions.MenuItemClickListener
import app.sort.SortableItem
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.BookmarkItem
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.RealmItem
import com.garvobex.galileo.models.TrackItem
import com.garvobex.galileo.utils.Common
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

object ShareHelper {

    @JvmStatic
    fun exportFolderRecursive(parentId: Long, folder: ModelFolder, isVisible: Boolean) {
        // Each addFolder here is paired with the finishFolder at the end, after all contents and
        // nested folders' own pairs. The calls therefore nest in the same way as the folders do.
        Common.addFolder(parentId, folder.name, folder.descr, folder.date)
        val uuid = folder.uuid
        val realm = folder.realm
        run {
            val all = realm.where(ModelBookmark::class.java).equalTo("folderUuid", uuid).findAll()
            val i = all.iterator()
            while (i.hasNext()) {
                val bookmark = i.next()
                Common.addBookmark(parentId, bookmark.name, bookmark.descr, bookmark.date,
                        bookmark.latitude, bookmark.longitude, bookmark.mapZoom, bookmark.category)
            }
        }
        run {
            val all = realm.where(ModelTrack::class.java).equalTo("folderUuid", uuid).findAll()
            val i = all.iterator()
            while (i.hasNext()) {
                val track = i.next()
                Common.addTrack(parentId, track.name, track.descr, track.date,
                        track.data, track.extra, track.color, isVisible)
            }
        }
        run {
            // Subfolders are found by their folderUuid matching this folder's uuid. Each one
            // recurses with the same parentId and isVisible.
            val all = realm.where(ModelFolder::class.java).equalTo("folderUuid", uuid).findAll()
            val i = all.iterator()
            while (i.hasNext()) {
                val folder = i.next()
                exportFolderRecursive(parentId, folder, isVisible)
            }
        }
        Common.finishFolder(parentId)
    }

    @JvmStatic
    fun buildExportFileName(resources: Resources, items: List<SortableItem>): String {
        // The list must not be empty, because first() throws otherwise. Only the first item names
        // the file.
        val name = items.first().getDisplayName(resources)
        // Removes everything that is not a letter, separator or digit. For example, "Trip #1:
        // Alps" becomes "Trip 1 Alps", which becomes "Trip_1_Alps" when spaces are not allowed.
        var resultName = Pattern.compile("[^\\p{L}\\p{Z}\\p{N}]+").matcher(name).replaceAll("")
        if (!AppSettings.exportNameAllowSpaces) {
            resultName = Pattern.compile("\\p{Z}+").matcher(resultName).replaceAll("_")
        }
        if (AppSettings.exportNameDatePrefix) {
            val timeInMillis = Calendar.getInstance().timeInMillis
            // the shared format is created on first use
            var format = DateFormats.dateTimeSimpleFormat
            // If the shared format was already set, its existing pattern is used rather than
            // "yyyy-MM-dd-HHmm".
            if (format == null) {
                format = SimpleDateFormat("yyyy-MM-dd-HHmm", Locale.getDefault())
            }
            if (DateFormats.dateTimeSimpleFormat == null) {
                DateFormats.dateTimeSimpleFormat = format
            }
            val date = format.format(timeInMillis)
            // trim drops the space left after the date when the cleaned name is empty.
            resultName = "$date $resultName".trim()
        }
        // The cap of 100 characters includes any date prefix, so a long name is cut from its end.
        if (resultName.length > 100) {
            resultName = resultName.substring(0, 100)
        }
        return resultName
    }

    @JvmStatic
    fun shareFile(activity: BaseActivity, file: File, mime: String) {
        val app = activity.application as GalileoApp
        // The authority is the package name plus ".provider". getUriForFile sits outside the try,
        // so its exceptions reach the caller.
        val photoURI = FileProvider.getUriForFile(app, "${app.getPackageName()}.provider", file)
        val intent = Intent(Intent.ACTION_SEND)
        intent.setDataAndType(photoURI, mime)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.putExtra(Intent.EXTRA_STREAM, photoURI)
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.export_file)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun showShareMenu(activity: MainActivity, selected: List<SortableItem>, anchor: View) {
        if (selected.isEmpty()) {
            return
        }
        val menu = PopupMenu(activity, anchor)
        // Item ids 4 (URL) and 5 (geo) and export ids 0 to 3 are what MenuItemClickListener
        // receives. The order arguments make GPX show before KML even though KML's id is 0.
        menu.menu.add(0, 4, 0, activity.getString(R.string.share_url))
        // The geo entry appears only for a single bookmark, and CSV only for a single track.
        if (selected.size == 1 && selected.last() is BookmarkItem) {
            menu.menu.add(0, 5, 1, activity.getString(R.string.share_geo))
        }
        val exportSubmenu = menu.menu.addSubMenu(0, -1, 2, activity.getString(R.string.export_file))
        exportSubmenu.add(0, 1, 1, "GPX")
        exportSubmenu.add(0, 0, 2, "KML")
        exportSubmenu.add(0, 2, 3, "GeoJSON")
        if (selected.size == 1 && selected.last() is TrackItem) {
            exportSubmenu.add(0, 3, 4, "CSV")
        }
        menu.setOnMenuItemClickListener(MenuItemClickListener(activity, selected, 2))
        menu.show()
    }

    /** Shares one item by its URL: see ShareItemTask. */
    suspend fun shareItem(item: RealmItem?, activity: MainActivity, data: ByteArray) =
        ShareItemTask(item, activity, data)
}
