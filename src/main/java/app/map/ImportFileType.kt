package app.map

import android.content.Context
import android.net.Uri
import app.utils.ViewUtils
import com.garvobex.galileo.utils.Common

/**
 * The import type of the file at uri (the numbers of Common.detectTypeByExtension): by the
 * extension of its name, else by its first bytes; 0 when neither tells.
 */
fun importFileType(context: Context, uri: Uri): Int {
    val name = ViewUtils.fileName(context, uri) ?: uri.lastPathSegment ?: ""
    val type = Common.detectTypeByExtension(name.substringAfterLast('.', ""))
    if (type != 0) return type
    return ViewUtils.openInputStream(context, uri)?.use { Common.detectTypeByContent(it) } ?: 0
}
