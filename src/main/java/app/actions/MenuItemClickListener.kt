package app.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.widget.PopupMenu
import android.widget.Toast
import app.account.DatabaseHelper
import app.map.Settings as AppSettings
import app.map.ShareHelper
import app.map.UnitFormatter
import app.sort.SortableItem
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.BookmarkItem
import com.garvobex.galileo.models.FolderItem
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.RealmItem
import com.garvobex.galileo.models.TrackItem
import com.garvobex.galileo.utils.Common
import globus.glmap.MapGeoPoint
import app.analytics.Analytics
import app.analytics.EventCategory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Locale
import kotlinx.coroutines.launch
import app.utils.ViewUtils

/**
 * menuData has no fixed type: it must be a CharSequence when shareKind is 0, a MapGeoPoint when it
 * is 1, and a List of SortableItem otherwise, or the cast below throws.
 */
class MenuItemClickListener(val activity: MainActivity, val menuData: Any, val shareKind: Int): PopupMenu.OnMenuItemClickListener
{
    // Returns true for every export id except -1, and false from both clipboard branches.
    override fun onMenuItemClick(item: MenuItem): Boolean
    {
        when (shareKind) {
            // The text serves as both the clip label and its content, and is echoed in the toast.
            0 -> {
                val text = menuData as CharSequence;

                // Gets a handle to the clipboard service.
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;

                // Creates a new text clip to put on the clipboard.
                val clip = ClipData.newPlainText(text, text);

                // Set the clipboard's primary clip.
                clipboard.setPrimaryClip(clip);

                // Show a Toast
                Toast.makeText(activity, String.format(Locale.getDefault(), "%s: %s", activity.getString(R.string.copied), text), Toast.LENGTH_SHORT).show();
            }
            1 -> {
                val clickedLocation = menuData as MapGeoPoint;
                val itemId = item.itemId;

                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;

                val res = when(itemId) {
                    0 -> {
                        UnitFormatter.formatCurrentCoordinates(clickedLocation.lat, clickedLocation.lon);
                    }
                    1 -> {
                        String.format(Locale.US, "guru://%f,%f", clickedLocation.lat, clickedLocation.lon);
                    }
                    else -> null
                }

                // Put text on Clipboard
                clipboard.setPrimaryClip(ClipData.newPlainText(res, res));

                // Show a Toast
                Toast.makeText(activity, String.format(Locale.getDefault(), "%s: %s", activity.getString(R.string.copied), res), Toast.LENGTH_SHORT).show();
            }
            else -> {
                // The cast is unchecked, so elements of other types are not rejected; they match
                // no branch below and are skipped.
                val objects = menuData as List<SortableItem>;
                // Id -1 is left unhandled and reported as not consumed.
                if (item.itemId == -1) {
                    return false;
                }

                // The item id doubles as the format code for Common.startExport: 0 KML, 1 GPX, 2
                // GeoJSON, 3 CSV, 5 a geo intent, anything else an in-memory export for sharing.
                val format = item.itemId;
                var stream: OutputStream? = null;
                var file: File? = null;
                var mime: String? = null;
                val params = LinkedHashMap<String, String>();
                var shareItem: RealmItem? = null;
                // Only the GPX branch changes useMetric, setting it to the inverse of the export
                // setting; every other format passes false to the exporters.
                var useMetric = false;

                when(format) {
                    0 -> {
                        params["format"]= "kml";

                        // The file goes to the export directory under a name built from the
                        // selected items; any earlier file of that name is deleted before a new
                        // stream is opened on it.
                        val folder = File(ViewUtils.exportDir(activity), ShareHelper.buildExportFileName(activity.resources, objects) + ".kml");
                        folder.delete();
                        file = folder;
                        stream = FileOutputStream(folder);
                        mime = "application/vnd.google-earth.kml";
                    }
                    1 -> {
                        useMetric = !AppSettings.exportGPXEnableRTESetting;
                        params["format"]= "gpx";

                        val folder = File(ViewUtils.exportDir(activity), ShareHelper.buildExportFileName(activity.resources, objects) + ".gpx");
                        folder.delete();
                        file = folder;
                        stream = FileOutputStream(folder);
                        mime = "application/gpx";
                    }
                    2 -> {
                        params["format"]= "gson";

                        val folder = File(ViewUtils.exportDir(activity), ShareHelper.buildExportFileName(activity.resources, objects) + ".geojson");
                        folder.delete();
                        file = folder;
                        stream = FileOutputStream(folder);
                        mime = "application/geo+json";
                    }
                    3 -> {
                        params["format"]= "csv";

                        val folder = File(ViewUtils.exportDir(activity), ShareHelper.buildExportFileName(activity.resources, objects) + ".csv");
                        folder.delete();
                        file = folder;
                        stream = FileOutputStream(folder);
                        mime = "text/csv";
                    }
                    // Format 5 writes nothing: it opens the first bookmark in an app that handles
                    // geo: URIs and returns early.
                    5 -> {
                        params["format"]= "geo";
                        params["type"]= "bookmark";
                        if (AppSettings.isAppAnalyticsSend2()) {
                            Analytics.logEvent(EventCategory.APP, "Export", null, params, null, null, 58);
                        }

                        // If the list is empty or starts with something other than a bookmark, the
                        // click still counts as handled, but nothing opens.
                        val bookmark = objects.firstOrNull() as? BookmarkItem ?: return true
                        Uri.parse("geo:"+bookmark.latitude+","+bookmark.longitude).let {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, it));
                        }
                        return true;
                    }
                    else -> {
                        // Bytes are collected in memory and later handed to ShareHelper.shareItem
                        // instead of being written to a file.
                        params["format"]= "url";
                        val stream_ = ByteArrayOutputStream();
                        stream = stream_;
                    }
                }

                val realm = DatabaseHelper.getRealm();

                // Zero means no export was started; it stays zero when a single folder's uuid is
                // not found, and then nothing is added or finished.
                var handle = 0L;
                when (objects.size) {
                    1 -> {
                        // With one item, the export gets a type label and shareItem is set for the
                        // share step; a folder also supplies its name, description and date to
                        // startExport.
                        when(val first = objects[0]) {
                            is FolderItem -> {
                                ModelFolder.findByUUID(first.uuid, realm)?.let {
                                    handle = Common.startExport(stream!!, format, "com.example.galileo/v5.5.0", it.name, it.descr, it.date);
                                    params["type"] = "collection";
                                    shareItem = it;
                                }
                            }
                            is BookmarkItem -> {
                                // Bookmarks and tracks start the export with no name, description
                                // or date.
                                handle = Common.startExport(stream!!, format, "com.example.galileo/v5.5.0", null, null, 0);
                                params["type"] = "bookmark";
                                shareItem = first.toRealmItem(realm);
                            }
                            is TrackItem -> {
                                handle = Common.startExport(stream!!, format, "com.example.galileo/v5.5.0", null, null, 0);
                                params["type"] = "track";
                                shareItem = first.toRealmItem(realm);
                            }
                        }
                    }
                    else -> {
                        // Several items, or none, start an unnamed export labeled objects, and
                        // shareItem stays null.
                        handle = Common.startExport(stream!!, format, "com.example.galileo/v5.5.0", null, null, 0);
                        params["type"] = "objects";
                    }
                }

                // This is logged after the branches above, so the event carries both the format
                // and the type.
                if (AppSettings.isAppAnalyticsSend2()) {
                    Analytics.logEvent(EventCategory.APP, "Export", null, params, null, null, 58);
                }

                if (handle != 0L)
                {
                    // This loop variable shadows the MenuItem parameter. Each element is looked up
                    // again by uuid, and any that is no longer found is skipped.
                    for (item in objects) {
                        when (item) {
                            is FolderItem -> {
                                ModelFolder.findByUUID(item.uuid, realm)?.let {s ->
                                    ShareHelper.exportFolderRecursive(handle, s, useMetric);
                                }
                            }
                            is BookmarkItem -> {
                                ModelBookmark.findByUUID(item.uuid, realm)?.let {
                                    Common.addBookmark(handle, it.name, it.descr, it.date, it.latitude, it.longitude, it.mapZoom, it.category);
                                }
                            }
                            is TrackItem -> {
                                ModelTrack.findByUUID(item.uuid, realm)?.let {
                                    Common.addTrack(handle, it.name, it.descr, it.date, it.data, it.extra, it.color, useMetric);
                                }
                            }
                        }
                    }
                    // This closes the export begun by startExport after every item has been added
                    // through the handle.
                    Common.finishExport(handle);
                }

                // Only the in-memory format reaches this branch; KML, GPX, GeoJSON and CSV have a
                // file and take the else path.
                if (stream is ByteArrayOutputStream) {
                    val allBytes = stream.toByteArray();

                    // Sharing needs a connection. Online, the share runs in a coroutine on the
                    // app's scope rather than inside the click; offline, the user only sees a
                    // toast.
                    if (ViewUtils.isNetworkAvailable(activity)) {
                        val app = activity.application as GalileoApp
                        app.appScope.launch {
                            ShareHelper.shareItem(shareItem, activity, allBytes);
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.check_your_internet_connection), Toast.LENGTH_LONG).show();
                        if (AppSettings.isAppAnalyticsSend2()) {
                            Analytics.logEvent(EventCategory.APP, "Internet Disabled", null, null, null, null, 58);
                        }
                    }
                } else if (file != null) {
                    // Any exception while sharing the file is printed and swallowed, and the click
                    // still counts as handled.
                    try {
                        ShareHelper.shareFile(activity, file, mime!!);
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace();
                    }
                }
                return true;
            }
        }
        // Both clipboard branches end here, so they report the click as not consumed.
        return false;
    }
}
