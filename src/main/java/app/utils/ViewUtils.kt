package app.utils

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.ImageViewCompat
import com.garvobex.galileo.R
import globus.glmap.GLMapError
import globus.glmap.GLMapTagsContainer
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/** Small helpers for views, resources, files and route modes that screens share. */
object ViewUtils {

    /** True when the app shows its night (dark) theme. */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** The screen density: pixels per dp. */
    @JvmStatic
    fun screenScale(context: Context): Float = context.resources.displayMetrics.density

    @JvmStatic
    fun Context.isRtl(): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /**
     * Lays out this view width x height at left, top inside a parent parentWidth wide; when rtl,
     * left is measured from the parent's right edge.
     */
    @JvmStatic
    fun View.layoutChild(rtl: Boolean, parentWidth: Int, left: Int, top: Int, width: Int, height: Int) {
        val x = if (rtl) parentWidth - left - width else left
        layout(x, top, x + width, top + height)
    }

    /** Gives view the theme's ripple (selectableItemBackground). */
    @JvmStatic
    fun setRippleBackground(view: View) {
        val value = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        view.setBackgroundResource(value.resourceId)
    }

    /** Tints the image with the colour resource colorRes; 0 (the cells' "no tint") leaves it untinted. */
    @JvmStatic
    fun setTint(view: ImageView, colorRes: Int) {
        ImageViewCompat.setImageTintList(view, if (colorRes == 0) null else ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes)))
    }

    /** Black or white, whichever reads better on background. */
    @JvmStatic
    fun textColorFor(background: Int): Int =
        if (ColorUtils.calculateLuminance(background) > 0.5) Color.BLACK else Color.WHITE

    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap = drawable.toBitmap()

    /** Pads view's bottom by the system bars' height, so it stays above the navigation bar. */
    @JvmStatic
    fun applyBottomInsets(view: View) {
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom + bars.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun packageInfo(packageManager: PackageManager, packageName: String): PackageInfo? =
        try { packageManager.getPackageInfo(packageName, 0) } catch (e: PackageManager.NameNotFoundException) { null }

    /** Runs runnable on executor; does nothing when the executor was shut down. */
    @JvmStatic
    fun executeSafely(runnable: Runnable, executor: Executor) {
        try { executor.execute(runnable) } catch (e: RejectedExecutionException) { }
    }

    /** Opens the app (its launcher activity) with the boolean extra flag set when the notification is tapped. */
    @JvmStatic
    fun setOpenAppIntent(context: Context, builder: NotificationCompat.Builder, flag: String) {
        val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .putExtra(flag, true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        builder.setContentIntent(PendingIntent.getActivity(context, flag.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    // Files and folders

    /** The app's own folder for working files (caches of tracks, routes, unpacked imports). */
    @JvmStatic
    fun workDir(context: Context): File = context.filesDir.canonicalFile

    /** Folder for files made to be shared or exported (inside the FileProvider's cache path). */
    @JvmStatic
    fun exportDir(context: Context): File = File(context.cacheDir, "export").apply { mkdirs() }

    /** The app's folders on each storage volume, the primary one first; the internal folder when there is none. */
    @JvmStatic
    fun storageDirs(context: Context): ArrayList<File> {
        val dirs = ArrayList<File>()
        for (dir in ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir != null) dirs.add(dir)
        }
        if (dirs.isEmpty()) dirs.add(context.filesDir)
        return dirs
    }

    /** File name + suffix in dir. */
    @JvmStatic
    fun siblingFile(dir: File, name: String, suffix: String): File = File(dir, name + suffix)

    @JvmStatic
    fun openInputStream(context: Context, uri: Uri): InputStream? =
        try { context.contentResolver.openInputStream(uri) } catch (e: Exception) { null }

    /** The display name of the file at uri. */
    @JvmStatic
    fun fileName(context: Context, uri: Uri): String? {
        if (uri.scheme == "content") {
            try {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
                }
            } catch (e: Exception) { }
        }
        return uri.lastPathSegment?.substringAfterLast('/')
    }

    /** The document of a folder picked as a document tree, or the folder itself for a file uri. */
    @JvmStatic
    fun folderUri(uri: Uri, context: Context): Uri? = when (uri.scheme) {
        "file" -> uri
        "content" -> DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
        else -> null
    }

    /** Free bytes on the volume of folder. */
    @JvmStatic
    fun freeSpace(context: Context, folder: Uri): Long {
        val path = folder.path
        if (folder.scheme == "file" && path != null) return File(path).usableSpace
        val dirs = ContextCompat.getExternalFilesDirs(context, null).filterNotNull()
        return (dirs.firstOrNull() ?: Environment.getExternalStorageDirectory()).usableSpace
    }

    /** Creates the file name in folder (from [folderUri]) and opens it for writing. */
    @JvmStatic
    fun createFile(folder: Uri, context: Context, name: String): OutputStream? {
        val uri = createDocument(context, folder, name, "application/octet-stream") ?: return null
        return try { context.contentResolver.openOutputStream(uri) } catch (e: Exception) { null }
    }

    /** Deletes the file name in folder (from [folderUri]). */
    @JvmStatic
    fun deleteFile(folder: Uri, context: Context, name: String) {
        findDocument(context, folder, name)?.let { deleteDocument(context, it) }
    }

    @JvmStatic
    fun deleteDocument(context: Context, uri: Uri): Boolean {
        val path = uri.path
        if (uri.scheme == "file" && path != null) return File(path).delete()
        return try { DocumentsContract.deleteDocument(context.contentResolver, uri) } catch (e: Exception) { false }
    }

    /** Creates the backup zip name.gbackup2 (the suffix the backup list looks for) in the folder at folderUri (a file uri or a document tree). */
    @JvmStatic
    fun createZipFile(context: Context, folderUri: Uri, name: String): Uri? {
        val folder = folderUri(folderUri, context) ?: return null
        return createDocument(context, folder, "$name.gbackup2", "application/zip")
    }

    private fun createDocument(context: Context, folder: Uri, name: String, mimeType: String): Uri? {
        val path = folder.path
        if (folder.scheme == "file" && path != null) return Uri.fromFile(File(path, name))
        return try { DocumentsContract.createDocument(context.contentResolver, folder, mimeType, name) } catch (e: Exception) { null }
    }

    private fun findDocument(context: Context, folder: Uri, name: String): Uri? {
        val path = folder.path
        if (folder.scheme == "file" && path != null) return Uri.fromFile(File(path, name))
        val children = DocumentsContract.buildChildDocumentsUriUsingTree(folder, DocumentsContract.getDocumentId(folder))
        val columns = arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME)
        context.contentResolver.query(children, columns, null, null, null)?.use {
            while (it.moveToNext()) {
                if (it.getString(1) == name) return DocumentsContract.buildDocumentUriUsingTree(folder, it.getString(0))
            }
        }
        return null
    }

    // Strings in route files: a length (-1 for null) and the UTF-8 bytes.

    @JvmStatic
    fun writeString(output: DataOutputStream, text: String?) {
        if (text == null) {
            output.writeInt(-1)
        } else {
            val bytes = text.toByteArray(Charsets.UTF_8)
            output.writeInt(bytes.size)
            output.write(bytes)
        }
    }

    /** Reads a string written by [writeString]; every format version of a stream stores them alike. */
    @JvmStatic
    fun readString(input: DataInputStream, version: Long): String? {
        val length = input.readInt()
        if (length < 0) return null
        val bytes = ByteArray(length)
        input.readFully(bytes)
        return String(bytes, Charsets.UTF_8)
    }

    // Angles, errors, relations

    /** a - b in degrees, brought into -180..180. */
    @JvmStatic
    fun angleDifference(a: Float, b: Float): Float {
        var diff = (a - b) % 360f
        if (diff > 180f) diff -= 360f
        if (diff < -180f) diff += 360f
        return diff
    }

    /** bytes as lower-case hex digits. */
    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun errorMessage(error: GLMapError): String = error.message ?: "${error.errorDomain} error ${error.errorCode}"

    @JvmStatic
    fun relationName(relation: GLMapTagsContainer): String? = relation.valueForKey("name")?.getString()

    @JvmStatic
    fun relationDescription(relation: GLMapTagsContainer): String? = relation.valueForKey("description")?.getString()

    /** The OSM id of relation, when it carries one. */
    @JvmStatic
    fun relationOsmId(relation: GLMapTagsContainer): String? = relation.valueForKey("id")?.getString()

    // Route modes: 0 car, 1 bicycle, 2 pedestrian, 3 straight line, 6 truck, 9 motorcycle.

    /** The mode's name in links and analytics. */
    @JvmStatic
    fun routeModeName(mode: Int): String = when (mode) {
        1 -> "bicycle"
        2 -> "pedestrian"
        3 -> "straight"
        6 -> "truck"
        9 -> "motorcycle"
        else -> "auto"
    }

    @JvmStatic
    fun routeModeTitle(mode: Int): Int = when (mode) {
        1 -> R.string.route_mode_bicycle
        2 -> R.string.route_mode_pedestrian
        3 -> R.string.route_mode_straight
        6 -> R.string.route_mode_truck
        9 -> R.string.route_mode_motorcycle
        else -> R.string.route_mode_auto
    }

    @JvmStatic
    fun routeModeIcon(mode: Int): Int = when (mode) {
        1 -> R.drawable.route_mode_bicycle
        2 -> R.drawable.route_mode_pedestrian
        3 -> R.drawable.route_mode_straight
        6 -> R.drawable.route_mode_truck
        9 -> R.drawable.route_mode_motorcycle
        else -> R.drawable.route_mode_auto
    }

    /** Map rotation while navigating: 0 along the route, 1 north up. */
    @JvmStatic
    fun rotateModeTitle(mode: Int): Int = if (mode == 1) R.string.rotate_mode_north_up else R.string.rotate_mode_direction

    @JvmStatic
    fun bicycleTypeTitle(type: Int): Int = when (type) {
        1 -> R.string.bicycle_type_hybrid
        2 -> R.string.bicycle_type_cross
        3 -> R.string.bicycle_type_mountain
        else -> R.string.bicycle_type_road
    }
}
