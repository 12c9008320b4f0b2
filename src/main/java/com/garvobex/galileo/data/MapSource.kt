/*
 * Describes one map source: its kind, names, remote URLs, local files and tile settings. It builds
 * the engine tile source the map draws from. getTileSource creates that source once from type and
 * keeps it in tileSource, and prepare, clearCache and getCacheSize all go through it, so calling
 * any of them builds the source. Equality and hash use only name, which matches id.
 */
package com.garvobex.galileo.data

import android.content.Context
import android.os.Build
import app.map.Settings as AppSettings
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import globus.glmap.GLMapRasterTileSource
import globus.glmap.GLMapTileSource
import globus.glmap.GLMapVectorTileSource
import app.map2.FileType as ActivityLauncher
import app.map2.MbTilesDatabase
import app.map2.SourceFile
import app.map2.TileDatabaseSource
import app.map2.TmsTileDatabase
import app.map2.UrlTileSource
import app.map2.VectorTileSource
import java.io.File
import app.utils.ViewUtils

data class MapSource(
    @JvmField val type: Int,
    @JvmField val name: String,
    val displayNameNoPref: String = name,
    val displayNamePref: String? = null,
    val providerName: String = name,
    val supportsOffline: Boolean = false,
    val requiresAuth: Boolean = false,
    val urls: Array<String> = arrayOf(),
    @JvmField val files: Map<ActivityLauncher, SourceFile> = emptyMap(),
    @JvmField val msData: MSData = MSData.create(null),
    @JvmField var errorMessage: String? = null
) {
    /**
     * The constructor as Java callers write it: bit 2^i of defaults puts argument i (type = 0)
     * at its default, as Kotlin does for omitted arguments.
     */
    constructor(
        type: Int, name: String, displayNameNoPref: String?, displayNamePref: String?, providerName: String?,
        supportsOffline: Boolean, requiresAuth: Boolean, urls: Array<String>?, files: Map<ActivityLauncher, SourceFile>?,
        msData: MSData?, errorMessage: String?, defaults: Int
    ) : this(
        type, name,
        if (defaults and 4 != 0 || displayNameNoPref == null) name else displayNameNoPref,
        if (defaults and 8 != 0) null else displayNamePref,
        if (defaults and 16 != 0 || providerName == null) name else providerName,
        defaults and 32 == 0 && supportsOffline,
        defaults and 64 == 0 && requiresAuth,
        if (defaults and 128 != 0 || urls == null) arrayOf() else urls,
        if (defaults and 256 != 0 || files == null) emptyMap() else files,
        if (defaults and 512 != 0 || msData == null) MSData.create(null) else msData,
        if (defaults and 1024 != 0) null else errorMessage
    )

    /** The error text (load or parse failure) under the name Kotlin callers use. */
    var attribution: String?
        get() = errorMessage
        set(value) { errorMessage = value }

    /**
     * The prefix shows only when displayNamePref is non-empty and the SDK level is above 28: pref
     * "A" with "B" gives "A B", otherwise just "B".
     */
    val displayName = if (displayNamePref != null && displayNamePref.isNotEmpty() && Build.VERSION.SDK_INT > 28) {
        "$displayNamePref $displayNameNoPref"
    } else {
        displayNameNoPref
    }

    /** The key settings store the source under (mapSourceName, overlays). */
    val id: String get() = name
    /** A source the lists label "Pro" is a premium one: selecting it passes the limit check. */
    val isPremium: Boolean get() = supportsOffline

    /** Builds the source's tile source before the map shows it. */
    fun prepare(app: GalileoApp) {
        getTileSource(app)
    }

    var tileSource: GLMapTileSource? = null
    fun getTileSource(app: GalileoApp): GLMapTileSource {
        tileSource?.let { return it }

        // Type 1 reads a local tile database, preferring the SQLITEDB file over MBTILES. Type 2
        // fetches from urls with a cache file, 3 is a plain vector source and 4 builds a vector
        // source from this object. Any other type, or type 1 without either file, gives null.
        val src = when (type) {
            1 -> {
                files[ActivityLauncher.SQLITEDB]?.let {
                    TileDatabaseSource(TmsTileDatabase(it.file, true))
                } ?: files[ActivityLauncher.MBTILES]?.let {
                    TileDatabaseSource(MbTilesDatabase(it.file, true))
                }
            }
            2 -> {
                val cacheFile = getCacheFile(app)
                UrlTileSource(app, cacheFile, urls)
            }
            3 -> {
                GLMapVectorTileSource()
            }
            4 -> {
                val cacheFile = getCacheFile(app)
                VectorTileSource(app, cacheFile, this)
            }
            else -> null
        }

        // Refresh interval, tile size, valid zoom mask and overzoom from msData apply only to
        // raster sources.
        if (src is GLMapRasterTileSource) {
            src.setTileRefreshTimeInterval(AppSettings.tileUpdateTime)
            src.tileSize = msData.tileSize
            src.setValidZoomMask(msData.validZoomMask)
            src.setOverzoom(msData.overzoom)
        }
        tileSource = src
        // A null result leaves tileSource null, so later calls try to build again; the empty
        // vector source returned meanwhile is not kept.
        return src ?: GLMapVectorTileSource()
    }

    fun getCacheFile(context: Context): File {
        val tilesFileName = "$name.db"
        // Takes the first storage directory already holding "<name>.db"; otherwise the file goes
        // in the work directory even if it does not exist yet.
        val documentsFile = ViewUtils.storageDirs(context)
            .map { File(it, tilesFileName) }
            .firstOrNull { it.exists() }
        return documentsFile ?: File(ViewUtils.workDir(context), tilesFileName)
    }

    fun clearCache(activity: MainActivity) {
        val tileSource = getTileSource(activity.application as GalileoApp)
        (tileSource as? GLMapRasterTileSource)?.dropCache()
    }

    fun getCacheSize(app: GalileoApp): Long {
        var size = 0L
        val tileSource = getTileSource(app)
        val cacheSize = (tileSource as? GLMapRasterTileSource)?.cacheSize() ?: 0L
        size += cacheSize
        // Adds local file lengths, except the tile databases and the style file; a missing file
        // counts as zero, as File.length returns 0.
        files.forEach { (t, u) ->
            if (t != ActivityLauncher.MBTILES && t != ActivityLauncher.SQLITEDB && t != ActivityLauncher.STYLE) {
                size += u.file.length()
            }
        }
        return size
    }

    /**
     * Two sources with the same name are equal whatever their other fields, which also keeps the
     * urls array out of the comparison.
     */
    final override fun equals(other: Any?) = other is MapSource && name == other.name
    final override fun hashCode() = name.hashCode()
}
