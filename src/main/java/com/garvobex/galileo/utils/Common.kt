package com.garvobex.galileo.utils

import app.map.Settings as AppSettings
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.RealmItem
import com.garvobex.galileo.models.TrackExtraSettings
import com.garvobex.galileo.models.TrackStats
import globus.glmap.GLMapManager
import globus.glmap.GLMapTrackData
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import globus.glroute.GLRoute
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import org.xmlpull.v1.XmlSerializer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.PublicKey
import java.security.Signature
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipInputStream
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/*
 * Byte formats of this file (big-endian, as java.io.DataOutputStream writes them):
 * - Track data (ModelTrack.data and the `.new_track` recording cache): int magic 0x47545231 ("GTR1"),
 *   then records up to the end, each a kind byte: 1 = a point, followed by long time (ms since 1970,
 *   0 unknown), double lat, double lon, float altitude (m), float speed (m/s), float accuracy (m)
 *   (NaN unknown); 2 = a new segment starts. A recording appends point records to its file; the
 *   point bytes addRecordTrackPoint returns are one such record. readTrack reads it back.
 * - Track stats (ModelTrack.stats): int magic "GTS1", doubles distance, timeInMotion, timeStopped,
 *   maxSpeed, minAltitude, maxAltitude, climb, descent, uphill, downhill, minLat, minLon, maxLat,
 *   maxLon, then ints numberOfPoints, rawNumberOfPoints.
 * - Track extra (ModelTrack.extra): int magic "GTX1", int accuracy filter (m, 0xffff off), int
 *   distance filter (m, 0 off); a track saved from a route holds RouteSettings' blob instead.
 * - The app's own export (type 5): int magic "GEX1", then a folder: name, descr, long date, int
 *   bookmark count and per bookmark name, descr, long date, double lat, lon, zoom, int category; int
 *   track count and per track name, descr, long date, int color, data, extra; int folder count and
 *   the folders. A name is a presence byte and modified UTF-8; data an int length (-1 null) and bytes.
 */

/** One point of track data: time 0 and NaN mark an unknown time, altitude, speed or accuracy. */
data class TrackPoint(
    val time: Long, val lat: Double, val lon: Double,
    val altitude: Float = Float.NaN, val speed: Float = Float.NaN, val accuracy: Float = Float.NaN
)

/**
 * The app's own logic behind the stored items, tracks, import/export, coordinates and limits.
 */
@Suppress("unused", "FunctionName")
object Common {
    const val AppName = "com.garvobex.galileo/v5.5.0"

    private const val TRACK_MAGIC = 0x47545231
    private const val STATS_MAGIC = 0x47545331
    private const val EXTRA_MAGIC = 0x47545831
    private const val OWN_MAGIC = 0x47455831
    /** Free limits: stored bookmarks, stored tracks and downloaded vector maps. */
    const val FREE_BOOKMARKS = 50
    const val FREE_TRACKS = 10
    const val FREE_VECTOR_MAPS = 3
    /** Below this speed (m/s, 1.8 km/h) the time between two points counts as stopped. */
    private const val MOVING_SPEED = 0.5

    private val handles = AtomicLong()

    fun vectorMapsLimit(): Int = FREE_VECTOR_MAPS

    /** Checks the stored licence record, so isPro answers from it. */
    fun initialize(galileoApp: GalileoApp?) = AppSettings.load()

    /** No public key for licence signatures is part of this tree, so every licence is refused. */
    private val licenseKey: PublicKey? = null
    /** Start and end (ms) of the last licence whose signature verified. */
    @Volatile private var license: DoubleArray? = null

    fun isPro(): Boolean = license?.let { System.currentTimeMillis().toDouble() in it[0]..it[1] } == true

    /** Copies every stored item of the realm file at oldPath into the realm file at newPath. */
    fun migrateClientRealm(oldPath: String, newPath: String) {
        realmAt(oldPath).use { old -> realmAt(newPath).use { new -> new.executeTransaction { r ->
            copyAll(old, r, ModelFolder::class.java)
            copyAll(old, r, ModelBookmark::class.java)
            copyAll(old, r, ModelTrack::class.java)
        } } }
    }

    /** Brings stored tracks to this version: colours in the current form, stats from their data. */
    fun migrateLocalRealm(path: String) {
        realmAt(path).use { realm -> realm.executeTransaction { r ->
            for (track in r.where(ModelTrack::class.java).findAll()) {
                track.color = trackColorConvertToNew(track.color)
                if (trackStatsFromData(track.stats) == null) track.stats = trackStatsDataFromTrackData(track.data, track.extra)
            }
        } }
    }

    private fun realmAt(path: String): Realm = File(path).let {
        // The user-data configuration (schema 7) the files were written with; a bare one (schema 0) is refused.
        Realm.getInstance(app.account.DatabaseHelper.createConfig(it.absoluteFile.parentFile!!, it.name))
    }

    private fun <E : RealmModel> copyAll(from: Realm, to: Realm, c: Class<E>) {
        to.copyToRealmOrUpdate(from.copyFromRealm(from.where(c).findAll()))
    }

    /**
     * Default arguments are evaluated at each call, so the folder lookup uses the realm passed in,
     * and a missing default folder passes a null UUID.
     */
    fun createTrack(
        realm: Realm,
        folderUUID: String? = ModelFolder.defaultFolder(realm)?.uuid,
        trackColor: Int = AppSettings.getDefaultTrackColorSetting(),
        accuracyFilter: Int = AppSettings.getDefaultTrackAccuracyFilterSetting(),
        distanceFilter: Int = AppSettings.getDefaultTrackDistanceFilterSetting(),
    ): ModelTrack? = runCatching {
        realm.createObject(ModelTrack::class.java, UUID.randomUUID().toString()).apply {
            folderUuid = folderUUID
            date = System.currentTimeMillis()
            visible = true
            color = trackColor
            extra = trackExtraSettingsToData(accuracyFilter, distanceFilter)
        }
    }.getOrNull()

    /**
     * Fills the track from the track data file at path. Null when the file can't be read; an empty
     * list when it holds no point.
     */
    fun updateTrackFromFile(
        realm: Realm, oldTrack: ModelTrack, path: String,
        extra: ByteArray?
    ): ArrayList<ModelTrack>? {
        val segments = readTrack(runCatching { File(path).readBytes() }.getOrNull()) ?: return null
        if (segments.all { it.isEmpty() }) return ArrayList()
        oldTrack.data = trackBytes(segments)
        if (extra != null) oldTrack.extra = extra
        oldTrack.stats = trackStatsDataFromTrackData(oldTrack.data, oldTrack.extra)
        return arrayListOf(oldTrack)
    }

    // Import and export go through a tree of folders, bookmarks and tracks, by handle.
    private class Folder(var name: String?, var descr: String?, var date: Long) {
        val folders = ArrayList<Folder>()
        val marks = ArrayList<Mark>()
        val tracks = ArrayList<Trk>()
        var keepStructure = true
        var overwrite = false
        fun isEmpty(): Boolean = marks.isEmpty() && tracks.isEmpty() && folders.all { it.isEmpty() }
        fun all(): List<Folder> = listOf(this) + folders.flatMap { it.all() }
    }

    private class Mark(val name: String?, val descr: String?, val date: Long, val lat: Double, val lon: Double,
                       val zoom: Double = 14.0, val category: Int = -1)

    private class Trk(val name: String?, val descr: String?, val date: Long, val data: ByteArray,
                      val extra: ByteArray?, val color: Int, val noRoutes: Boolean = true)

    private class Export(val out: OutputStream, val format: Int, val creator: String, root: Folder) {
        val stack = arrayListOf(root)
    }

    private val exports = ConcurrentHashMap<Long, Export>()
    private val imports = ConcurrentHashMap<Long, Folder>()

    /**
     * Starts an export to stream: format 0 KML, 1 GPX, 2 GeoJSON, 3 CSV, any other the app's own
     * bytes. The items are collected by the handle and written by finishExport.
     */
    fun startExport(stream: OutputStream, format: Int, creator: String, name: String?, descr: String?, date: Long): Long =
        handles.incrementAndGet().also { exports[it] = Export(stream, format, creator, Folder(name, descr, date)) }

    /** Imports the file at path, its type read from its extension; returns the import handle. */
    fun importFile(path: String): Long = File(path).inputStream().use {
        importData(0, detectTypeByExtension(File(path).extension), it, 0, AppSettings.getDefaultTrackColorSetting(), "")
    }

    /**
     * Reads inStream (type as detectType* give it) into the import with handle start, or a new one
     * when start is 0. Tracks without a colour get color; with overwrite non-zero a stored item with
     * the same name and date is replaced. Returns the handle, or 0 when nothing was read.
     */
    fun importData(
        start: Long,
        format: Int,
        inStream: InputStream,
        overwrite: Int,
        color: Int,
        locale: String
    ): Long {
        val root = imports[start] ?: Folder(null, null, System.currentTimeMillis())
        when (format) {
            1 -> readKml(inStream, root, color)
            2 -> ZipInputStream(inStream).let { zip ->
                generateSequence { zip.nextEntry }.filter { it.name.endsWith(".kml", true) }.forEach { readKml(zip, root, color) }
            }
            3 -> readGpx(inStream, root, color)
            4 -> readGeoJson(inStream, root, color)
            5 -> readOwn(DataInputStream(inStream), root, true)
            else -> throw IllegalArgumentException("Unknown import type $format")
        }
        root.overwrite = overwrite != 0
        // A file that holds one folder and nothing else (as a KML Document often does) is that folder.
        while (root.marks.isEmpty() && root.tracks.isEmpty() && root.folders.size == 1) {
            val only = root.folders.removeAt(0)
            if (root.name == null) root.name = only.name
            if (root.descr == null) root.descr = only.descr
            root.marks += only.marks
            root.tracks += only.tracks
            root.folders += only.folders
        }
        if (root.isEmpty()) return start
        return (if (imports.containsKey(start)) start else handles.incrementAndGet()).also { imports[it] = root }
    }

    /**
     * These return Int type codes, and fileExtensionForType maps such a code back to an extension.
     */
    private val typeExtensions = mapOf(1 to "kml", 2 to "kmz", 3 to "gpx", 4 to "geojson", 5 to "galileo",
        7 to "mbtiles", 8 to "sqlitedb", 9 to "ms", 12 to "mapcss", 13 to "style", 14 to "gbackup2")

    fun detectTypeByExtension(ext: String): Int = when (val e = ext.lowercase(Locale.US).removePrefix(".")) {
        "zip" -> 2
        "json" -> 4
        else -> typeExtensions.entries.firstOrNull { it.value == e }?.key ?: 0
    }

    fun detectTypeByContent(inStream: InputStream): Int {
        val head = ByteArray(512)
        var n = 0
        while (n < head.size) n += inStream.read(head, n, head.size - n).takeIf { it > 0 } ?: break
        val text = String(head, 0, n, Charsets.UTF_8)
        return when {
            text.startsWith("PK\u0003\u0004") -> 2
            n >= 4 && DataInputStream(ByteArrayInputStream(head)).readInt() == OWN_MAGIC -> 5
            text.startsWith("SQLite format 3") -> 7
            text.trimStart('\uFEFF', ' ', '\t', '\r', '\n').startsWith("{") -> 4
            "<gpx" in text -> 3
            "<kml" in text -> 1
            else -> 0
        }
    }

    fun fileExtensionForType(type: Int): String = typeExtensions[type] ?: ""

    // Coordinates: a grid reference is MGRS, a zone reference UTM, a location code an Open Location Code.
    private const val WGS_A = 6378137.0
    private const val WGS_E2 = 0.0066943799901413165
    private const val UTM_K0 = 0.9996
    private const val BANDS = "CDEFGHJKLMNPQRSTUVWXX"
    private const val OLC_DIGITS = "23456789CFGHJMPQRVWX"

    fun formatGridReference(lat: Double, lon: Double): String {
        val (zone, e, n) = toUtm(lat, lon)
        val z = zone.toInt()
        val col = arrayOf("ABCDEFGH", "JKLMNPQR", "STUVWXYZ")[(z - 1) % 3][((e / 100000).toInt() - 1).coerceIn(0, 7)]
        val row = "ABCDEFGHJKLMNPQRSTUV"[((n / 100000).toInt() + if (z % 2 == 0) 5 else 0) % 20]
        return String.format(Locale.US, "%d%c %c%c %05d %05d", z, band(lat), col, row, (e % 100000).toInt(), (n % 100000).toInt())
    }

    fun formatZoneReference(lat: Double, lon: Double): String {
        val (zone, e, n) = toUtm(lat, lon)
        return String.format(Locale.US, "%d%c %d %d", zone.toInt(), band(lat), e.roundToInt(), n.roundToInt())
    }

    fun formatLocationCode(lat: Double, lon: Double): String {
        // In units of the 10-digit code's cell, 1/8000 degree.
        var la = floor((lat.coerceIn(-90.0, 90.0) + 90) * 8000).toLong().coerceAtMost(180L * 8000 - 1)
        var lo = floor(((lon + 180) % 360 + 360) % 360 * 8000).toLong()
        val code = CharArray(10)
        for (i in 4 downTo 0) {
            code[i * 2] = OLC_DIGITS[(la % 20).toInt()]
            code[i * 2 + 1] = OLC_DIGITS[(lo % 20).toInt()]
            la /= 20
            lo /= 20
        }
        return String(code, 0, 8) + "+" + String(code, 8, 2)
    }

    private fun band(lat: Double): Char = BANDS[floor((lat.coerceIn(-80.0, 84.0) + 80) / 8).toInt().coerceIn(0, 20)]

    /** UTM zone, easting and northing of a point (WGS84). */
    private fun toUtm(lat: Double, lon: Double): Triple<Double, Double, Double> {
        var zone = floor((lon + 180) / 6).toInt().mod(60) + 1
        if (lat in 56.0..64.0 && lon in 3.0..12.0) zone = 32
        if (lat in 72.0..84.0 && lon in 0.0..42.0) zone = when { lon < 9 -> 31; lon < 21 -> 33; lon < 33 -> 35; else -> 37 }
        val ep2 = WGS_E2 / (1 - WGS_E2)
        val phi = Math.toRadians(lat)
        val nu = WGS_A / sqrt(1 - WGS_E2 * sin(phi).pow(2))
        val t = tan(phi).pow(2)
        val c = ep2 * cos(phi).pow(2)
        val a = cos(phi) * Math.toRadians(lon - (zone * 6 - 183))
        val e4 = WGS_E2 * WGS_E2
        val e6 = e4 * WGS_E2
        val m = WGS_A * ((1 - WGS_E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * WGS_E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * sin(2 * phi) +
                (15 * e4 / 256 + 45 * e6 / 1024) * sin(4 * phi) - 35 * e6 / 3072 * sin(6 * phi))
        val x = UTM_K0 * nu * (a + (1 - t + c) * a.pow(3) / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * a.pow(5) / 120) + 500000
        var y = UTM_K0 * (m + nu * tan(phi) * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * a.pow(4) / 24 +
                (61 - 58 * t + t * t + 600 * c - 330 * ep2) * a.pow(6) / 720))
        if (lat < 0) y += 10000000
        return Triple(zone.toDouble(), x, y)
    }

    /** The point at a UTM zone, latitude band, easting and northing. */
    fun pointFromZoneReference(zone: Long, band: Char, easting: Double, northing: Double): MapGeoPoint {
        val ep2 = WGS_E2 / (1 - WGS_E2)
        val e1 = (1 - sqrt(1 - WGS_E2)) / (1 + sqrt(1 - WGS_E2))
        val e4 = WGS_E2 * WGS_E2
        val mu = (if (band.uppercaseChar() >= 'N') northing else northing - 10000000) / UTM_K0 /
                (WGS_A * (1 - WGS_E2 / 4 - 3 * e4 / 64 - 5 * e4 * WGS_E2 / 256))
        val p1 = mu + (3 * e1 / 2 - 27 * e1.pow(3) / 32) * sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * e1.pow(4) / 32) * sin(4 * mu) +
                151 * e1.pow(3) / 96 * sin(6 * mu) + 1097 * e1.pow(4) / 512 * sin(8 * mu)
        val nu = WGS_A / sqrt(1 - WGS_E2 * sin(p1).pow(2))
        val t = tan(p1).pow(2)
        val c = ep2 * cos(p1).pow(2)
        val r = WGS_A * (1 - WGS_E2) / (1 - WGS_E2 * sin(p1).pow(2)).pow(1.5)
        val d = (easting - 500000) / (nu * UTM_K0)
        val lat = p1 - nu * tan(p1) / r * (d * d / 2 - (5 + 3 * t + 10 * c - 4 * c * c - 9 * ep2) * d.pow(4) / 24 +
                (61 + 90 * t + 298 * c + 45 * t * t - 252 * ep2 - 3 * c * c) * d.pow(6) / 720)
        val lon = (d - (1 + 2 * t + c) * d.pow(3) / 6 + (5 - 2 * c + 28 * t - 3 * c * c + 8 * ep2 + 24 * t * t) * d.pow(5) / 120) / cos(p1)
        return MapGeoPoint(Math.toDegrees(lat), zone * 6 - 183 + Math.toDegrees(lon))
    }

    private val olcRegex = Regex("^([$OLC_DIGITS]{8})\\+([$OLC_DIGITS]{0,2})$", RegexOption.IGNORE_CASE)
    private val mgrsRegex = Regex("^(\\d{1,2})([C-X])\\s*([A-Z])([A-Z])\\s*(\\d{1,5})\\s+(\\d{1,5})$", RegexOption.IGNORE_CASE)
    private val utmRegex = Regex("^(\\d{1,2})([C-X])\\s+(\\d+(?:\\.\\d+)?)\\s*m?\\s*E?\\s+(\\d+(?:\\.\\d+)?)\\s*m?\\s*N?$", RegexOption.IGNORE_CASE)
    private const val DEGREES = """([-+]?\d+(?:\.\d+)?)\s*°?\s*(?:(\d+(?:\.\d+)?)\s*['′’]\s*)?(?:(\d+(?:\.\d+)?)\s*(?:["″”]|''))?"""
    /** Hemisphere letters come before every number or after every number, as the text starts. */
    private val prefixRegex = Regex("""([NSEW])\s*$DEGREES()""", RegexOption.IGNORE_CASE)
    private val suffixRegex = Regex("""()$DEGREES\s*([NSEW])?""", RegexOption.IGNORE_CASE)

    /**
     * Parses a typed coordinate: decimal or degree/minute/second latitude and longitude (with
     * signs or N/S/E/W), a zone reference, a grid reference or a location code. Returns lat and lon,
     * or an empty array.
     */
    fun parseCoordinates(text: String): DoubleArray {
        val s = text.trim()
        olcRegex.find(s)?.let { m ->
            val code = m.groupValues[1].uppercase(Locale.US) + m.groupValues[2].uppercase(Locale.US)
            var la = 0.0
            var lo = 0.0
            var res = 20.0
            if (code.length % 2 != 0) return DoubleArray(0)
            for (i in code.indices step 2) {
                la += OLC_DIGITS.indexOf(code[i]) * res
                lo += OLC_DIGITS.indexOf(code[i + 1]) * res
                if (i + 2 < code.length) res /= 20
            }
            return doubleArrayOf(la - 90 + res / 2, lo - 180 + res / 2)
        }
        mgrsRegex.find(s)?.let { m ->
            val (z, b, c, r, e, n) = m.destructured
            val zone = z.toInt()
            val col = arrayOf("ABCDEFGH", "JKLMNPQR", "STUVWXYZ")[(zone - 1) % 3].indexOf(c.uppercase(Locale.US)[0])
            val row = "ABCDEFGHJKLMNPQRSTUV".indexOf(r.uppercase(Locale.US)[0])
            val bandIndex = BANDS.indexOf(b.uppercase(Locale.US)[0])
            if (col < 0 || row < 0 || bandIndex < 0) return DoubleArray(0)
            val scale = 10.0.pow(5 - e.length)
            var northing = ((row - (if (zone % 2 == 0) 5 else 0) + 20) % 20) * 100000.0 + n.toDouble() * 10.0.pow(5 - n.length)
            val bandLat = bandIndex * 8.0 - 80
            val minNorthing = toUtm(bandLat, zone * 6 - 183.0).third
            while (northing < minNorthing - 100000) northing += 2000000
            val p = pointFromZoneReference(zone.toLong(), b[0], (col + 1) * 100000.0 + e.toDouble() * scale, northing)
            return doubleArrayOf(p.lat, p.lon)
        }
        utmRegex.find(s)?.let { m ->
            val p = pointFromZoneReference(m.groupValues[1].toLong(), m.groupValues[2][0], m.groupValues[3].toDouble(), m.groupValues[4].toDouble())
            return doubleArrayOf(p.lat, p.lon)
        }
        val parts = (if (s.isNotEmpty() && s[0].uppercaseChar() in "NSEW") prefixRegex else suffixRegex).findAll(s).filter { it.groupValues[2].isNotEmpty() }.toList()
        if (parts.size != 2) return DoubleArray(0)
        val values = parts.map { m ->
            val g = m.groupValues
            val hemi = (g[1] + g[5]).uppercase(Locale.US)
            var v = abs(g[2].toDouble()) + (g[3].toDoubleOrNull() ?: 0.0) / 60 + (g[4].toDoubleOrNull() ?: 0.0) / 3600
            if (g[2].startsWith("-") || 'S' in hemi || 'W' in hemi) v = -v
            v to hemi
        }
        val swap = values[0].second.any { it in "EW" } || values[1].second.any { it in "NS" }
        val lat = values[if (swap) 1 else 0].first
        val lon = values[if (swap) 0 else 1].first
        if (abs(lat) > 90 || abs(lon) > 180) return DoubleArray(0)
        return doubleArrayOf(lat, lon)
    }

    /**
     * Default arguments are evaluated at each call, so the folder lookup uses the realm passed in,
     * and a missing default folder passes a null UUID.
     */
    fun createBookmark(
        realm: Realm,
        lat: Double,
        lon: Double,
        minZoom: Double,
        folderUUID: String? = ModelFolder.defaultFolder(realm)?.uuid,
        category: Int = AppSettings.getDefaultBookmarkCategory2()
    ): ModelBookmark? = runCatching {
        realm.createObject(ModelBookmark::class.java, UUID.randomUUID().toString()).apply {
            latitude = lat
            longitude = lon
            mapZoom = minZoom
            folderUuid = folderUUID
            this.category = category
            date = System.currentTimeMillis()
            visible = true
        }
    }.getOrNull()

    /**
     * Limit types: 0 a new bookmark, 1 a new track, 2 a premium map source, 3 a new vector map.
     * Pro passes every one; otherwise the stored count must be under the free limit, and premium
     * sources are refused.
     */
    fun isWithinLimit(
        type: Int,
        realm: Realm?
    ): Boolean {
        if (isPro()) return true
        return when (type) {
            0 -> realm != null && realm.where(ModelBookmark::class.java).count() < FREE_BOOKMARKS
            1 -> realm != null && realm.where(ModelTrack::class.java).count() < FREE_TRACKS
            3 -> max(pendingDownloads, GLMapManager.GetChildMaps()?.count { it.getState(0) in 2..5 } ?: 0) < vectorMapsLimit()
            else -> false
        }
    }

    /** Map downloads asked for in this run, counted before their state shows in the map list. */
    @Volatile var pendingDownloads = 0

    /** The recoloured track data of an open track modification. */
    fun setTrackColor(id: Long, color: Int): GLMapTrackData? =
        modifications[id]?.let { it.color = color; drawData(filtered(it.segments, it.extra), color) }

    // Track colours are stored as 0xAABBGGRR; the gradients are the codes 1 speed, 2 altitude, 3 slope.
    private val paletteNames = arrayOf("red", "orange", "yellow", "lime", "green", "teal", "cyan", "blue",
        "purple", "magenta", "brown", "black")
    private val paletteRgb = intArrayOf(0xE53935, 0xFB8C00, 0xFDD835, 0x7CB342, 0x43A047, 0x00897B, 0x00ACC1,
        0x1E88E5, 0x8E24AA, 0xD81B60, 0x6D4C41, 0x212121)
    /** Low to high: green, yellow, red. */
    private val gradientRgb = intArrayOf(0x2E7D32, 0xF9A825, 0xC62828)

    private fun abgr(rgb: Int): Int = (0xFF shl 24) or ((rgb and 0xFF) shl 16) or (rgb and 0xFF00) or ((rgb shr 16) and 0xFF)

    private fun gradient(t: Double): Int {
        val x = (if (t.isNaN()) 0.0 else t.coerceIn(0.0, 1.0)) * 2
        val i = min(x.toInt(), 1)
        val f = x - i
        fun ch(s: Int) = (((gradientRgb[i] shr s) and 255) * (1 - f) + ((gradientRgb[i + 1] shr s) and 255) * f).roundToInt()
        return abgr((ch(16) shl 16) or (ch(8) shl 8) or ch(0))
    }

    /** Slope in percent: level green, 10% yellow, 20% and steeper red. */
    fun trackColorForSlope(slope: Number): Int = gradient(abs(slope.toDouble()) / 20)

    /** Colours stored before alpha was kept have a zero alpha byte; they become opaque. */
    fun trackColorConvertToNew(color: Int): Int = if (color ushr 24 == 0 && color !in 1..3) color or (0xFF shl 24) else color

    /** The second argument is the span max - min, not the maximum. */
    fun trackColorForSpeed(min: Double, range: Double, value: Number): Int =
        gradient(if (range > 0) (value.toDouble() - min) / range else 0.0)

    /** Low altitudes red, high ones green. */
    fun trackColorForAltitude(min: Double, range: Double, value: Number): Int =
        gradient(1 - if (range > 0) (value.toDouble() - min) / range else 0.0)

    /**
     * The colour of hidden tracks, a half-transparent grey.
     */
    val trackColorDisabled: Int get() = 0x80808080.toInt()
    fun trackColorCount(): Int = paletteRgb.size
    fun trackColorWithName(i: Int): Int = abgr(paletteRgb[i.mod(paletteRgb.size)])
    fun trackColorWithType(type: Int): Int = if (type in 1..3) type else trackColorWithName(7)
    fun trackColorGetType(color: Int): Int = if (color in 1..3) color else 0
    fun makeGradientTrackColor(type: Int, color: Int): Int = if (type in 1..3) type else color

    /** A palette name or #rgb / #rrggbb / #aarrggbb; 0 when neither. */
    fun trackColorWithNameStr(name: String): Int {
        val s = name.trim().lowercase(Locale.US)
        paletteNames.indexOf(if (s == "grey" || s == "gray") "black" else s).takeIf { it >= 0 }?.let { return trackColorWithName(it) }
        val hex = s.removePrefix("#").takeIf { s.startsWith("#") } ?: return 0
        val v = hex.toLongOrNull(16)?.toInt() ?: return 0
        return when (hex.length) {
            3 -> abgr(((v shr 8 and 15) * 0x110000) or ((v shr 4 and 15) * 0x1100) or ((v and 15) * 0x11))
            6 -> abgr(v)
            8 -> abgr(v) and 0xFFFFFF or (v and (0xFF shl 24))
            else -> 0
        }
    }

    /** Writes the collected items in the export's format and closes it; returns "" or the error. */
    fun finishExport(id: Long): String {
        val e = exports.remove(id) ?: return "No export"
        return try {
            e.out.use { out ->
                when (e.format) {
                    0 -> writeKml(out, e.stack[0])
                    1 -> writeGpx(out, e.stack[0], e.creator)
                    2 -> out.write(geoJson(e.stack[0]).toString().toByteArray())
                    3 -> writeCsv(out, e.stack[0])
                    else -> DataOutputStream(out).let { it.writeInt(OWN_MAGIC); writeOwn(it, e.stack[0]); it.flush() }
                }
            }
            ""
        } catch (ex: Exception) {
            ex.message ?: ex.toString()
        }
    }

    /**
     * Takes the handle returned by startTrackModification; callers treat 0 as no open
     * modification.
     */
    fun stopTrackModification(hModification: Long) {
        modifications.remove(hModification)
    }

    /** Writes track data to path as the cache a recording continues; null data writes an empty track. */
    fun writeTrack(trackBytes: ByteArray?, path: String): Boolean = runCatching {
        File(path).writeBytes(if (readTrack(trackBytes) != null) trackBytes!! else trackBytes(emptyList()))
    }.isSuccess

    private class Modification(val segments: MutableList<MutableList<TrackPoint>>, var color: Int, val extra: ByteArray?)

    private val modifications = ConcurrentHashMap<Long, Modification>()

    /**
     * The returned handle stays open until it is passed to stopTrackModification.
     */
    fun startTrackModification(
        trackPath: String,
        color: Int,
        extra: ByteArray?
    ): Long {
        val segments = readTrack(runCatching { File(trackPath).readBytes() }.getOrNull()) ?: listOf(emptyList())
        return handles.incrementAndGet().also { modifications[it] = Modification(segments.mapTo(ArrayList<MutableList<TrackPoint>>()) { s -> s.toMutableList() }, color, extra) }
    }

    /** The track data of an open track modification, as it stands. */
    fun trackModificationData(hModification: Long): ByteArray? = modifications[hModification]?.let { trackBytes(it.segments) }

    fun resetLicense() {
        license = null
    }

    private class Recording(var path: String) {
        var out: DataOutputStream? = null
        var last: TrackPoint? = null
        var distance = 0.0
        var duration = 0.0
        fun add(a: TrackPoint, b: TrackPoint) {
            distance += Common.metres(a, b)
            if (a.time > 0 && b.time > a.time) duration += (b.time - a.time) / 1000.0
        }
    }

    private val recordings = ConcurrentHashMap<Long, Recording>()

    /** Metres recorded in the track file, earlier sessions included. */
    fun getRecordTrackDistance(id: Long): Double = recordings[id]?.distance ?: 0.0
    /** Seconds between the points of the track file, pauses between sessions left out. */
    fun getRecordTrackDuration(id: Long): Double = recordings[id]?.duration ?: 0.0
    fun stopRecordTrack(id: Long) {
        recordings.remove(id)?.let { synchronized(it) { it.out?.close() } }
    }

    /** Drops a staged import. */
    fun releaseItem(id: Long) {
        imports.remove(id)
    }

    /** The import choice was dismissed: the staged import is dropped. */
    fun refreshFolder(id: Long) = releaseItem(id)

    fun addFolder(id: Long, name: String?, description: String?, date: Long) {
        val e = exports[id] ?: return
        Folder(name, description, date).let { e.stack.last().folders.add(it); e.stack.add(it) }
    }

    /** Moves an open recording's file to name; recording goes on in the moved file. */
    fun renameRecordTrack(id: Long, currentPath: String, name: String): Boolean {
        val rec = recordings[id] ?: return false
        synchronized(rec) {
            rec.out?.close()
            val moved = File(currentPath).renameTo(File(name))
            if (moved) rec.path = name
            rec.out = DataOutputStream(FileOutputStream(rec.path, true))
            return moved
        }
    }

    fun finishFolder(id: Long) {
        exports[id]?.stack?.let { if (it.size > 1) it.removeAt(it.size - 1) }
    }

    /** Whether the import holds folders, so it can keep its structure or go into one folder. */
    fun hasMultipleFolders(id: Long): Boolean = imports[id]?.folders?.isNotEmpty() == true

    fun addBookmark(
        recordedId: Long, name: String?, descr: String?,
        date: Long, lat: Double, lon: Double, zoom: Double,
        category: Int
    ) {
        exports[recordedId]?.stack?.last()?.marks?.add(Mark(name, descr, date, lat, lon, zoom, category))
    }

    /**
     * Opens the track file at name for recording: a new file gets the track data header, an existing
     * one is written again from the points read (a point cut short is left out), then a new
     * segment. Returns the recording handle, 0 on failure.
     */
    fun startRecordTrack(name: String): Long {
        val file = File(name)
        val segments = readTrack(runCatching { file.readBytes() }.getOrNull())
        val rec = Recording(name)
        segments?.forEach { s -> for (i in 1 until s.size) rec.add(s[i - 1], s[i]) }
        return runCatching {
            rec.out = DataOutputStream(FileOutputStream(file)).apply {
                write(trackBytes(segments.orEmpty()))
                if (segments?.any { it.isNotEmpty() } == true) writeByte(2)
                flush()
            }
            handles.incrementAndGet().also { recordings[it] = rec }
        }.getOrDefault(0L)
    }

    /**
     * Checks a signed licence: valid from start to end (ms), now inside, and the signature over
     * "start|name|end" made by the licence key. With no key every licence is refused.
     */
    fun verifyLicense(start: Double, name: String, end: Double, now: Long, img: ByteArray?): Boolean {
        val key = licenseKey
        val verified = key != null && img != null && now >= start && now <= end && runCatching {
            Signature.getInstance("SHA256withRSA").run {
                initVerify(key)
                update("$start|$name|$end".toByteArray())
                verify(img)
            }
        }.getOrDefault(false)
        license = if (verified) doubleArrayOf(start, end) else null
        return verified
    }

    /**
     * Stores the staged import in the realm: a single bookmark or track as it is, anything else in
     * a new folder, with its folders kept unless oneFolder (or the size check's choice) says
     * otherwise. Returns the stored item or folder.
     */
    fun itemForId(id: Long, realm: Realm, oneFolder: Boolean): RealmItem? {
        val root = imports[id] ?: return null
        if (root.folders.isEmpty() && root.marks.size + root.tracks.size == 1) return store(realm, root, null, true, root.overwrite)
        val top = newFolder(realm, root, null)
        store(realm, root, top.uuid, oneFolder || !root.keepStructure, root.overwrite)
        return top
    }

    /** A stored folder for an imported one, dated now. */
    private fun newFolder(realm: Realm, f: Folder, parent: String?): ModelFolder =
        ModelFolder.create(realm, UUID.randomUUID().toString()).apply {
            name = f.name
            descr = f.descr
            folderUuid = parent
        }

    private fun store(realm: Realm, f: Folder, parent: String?, flat: Boolean, overwrite: Boolean): RealmItem? {
        var last: RealmItem? = null
        for (m in f.marks) {
            if (overwrite) realm.where(ModelBookmark::class.java).equalTo("name", m.name).equalTo("date", m.date).findAll().deleteAllFromRealm()
            last = createBookmark(realm, m.lat, m.lon, m.zoom, parent,
                if (m.category >= 0) m.category else AppSettings.getDefaultBookmarkCategory2())?.apply {
                name = m.name
                descr = m.descr
                if (m.date != 0L) date = m.date
            }
        }
        for (t in f.tracks) {
            if (overwrite) realm.where(ModelTrack::class.java).equalTo("name", t.name).equalTo("date", t.date).findAll().deleteAllFromRealm()
            last = createTrack(realm, parent, t.color)?.apply {
                name = t.name
                descr = t.descr
                if (t.date != 0L) date = t.date
                data = t.data
                if (t.extra != null) extra = t.extra
                stats = trackStatsDataFromTrackData(t.data, extra)
            }
        }
        for (sub in f.folders) {
            last = if (flat) store(realm, sub, parent, true, overwrite) ?: last
            else newFolder(realm, sub, parent).also { store(realm, sub, it.uuid, false, overwrite) }
        }
        return last
    }

    fun addTrack(
        modificationHandle: Long, name: String?, descr: String?, date: Long,
        data: ByteArray?, extra: ByteArray?, color: Int, noRoutes: Boolean
    ) {
        val e = exports[modificationHandle] ?: return
        if (readTrack(data) != null) e.stack.last().tracks.add(Trk(name, descr, date, data!!, extra, color, noRoutes))
    }

    /**
     * Adds a location fix to an open recording and returns its point bytes (a track data point
     * record); null for a repeated fix. The GPS altitude is kept unless it is missing or its
     * vertical accuracy is over 25 m and a barometric altitude is there.
     */
    fun addRecordTrackPoint(id: Long, time: Long, lat: Double, lon: Double, accuracy: Double, speed: Double, altitude: Double, verticalAccuracy: Double, pressureAltitude: Float): ByteArray? {
        val rec = recordings[id] ?: return null
        synchronized(rec) {
            val last = rec.last
            if (last != null && time <= last.time) return null
            val alt = if (!pressureAltitude.isNaN() && (altitude.isNaN() || verticalAccuracy > 25)) pressureAltitude else altitude.toFloat()
            val p = TrackPoint(time, lat, lon, alt, speed.toFloat(), accuracy.toFloat())
            val record = bytes { it.writePoint(p) }
            rec.out?.apply { write(record); flush() }
            if (last != null) rec.add(last, p)
            rec.last = p
            return record
        }
    }

    /** Reverses the track in place: points and segments in the other order, times mirrored. */
    fun reverseTrack(realm: Realm, oldTrack: ModelTrack): ArrayList<ModelTrack> {
        val segments = readTrack(oldTrack.data) ?: return arrayListOf(oldTrack)
        val times = segments.flatten().map { it.time }.filter { it > 0 }
        val sum = (times.minOrNull() ?: 0) + (times.maxOrNull() ?: 0)
        oldTrack.data = trackBytes(segments.reversed().map { s -> s.reversed().map { if (it.time > 0) it.copy(time = sum - it.time) else it } })
        oldTrack.stats = trackStatsDataFromTrackData(oldTrack.data, oldTrack.extra)
        return arrayListOf(oldTrack)
    }

    fun updateBadge(level: Int) {
        badge = level
    }

    /** The number of maps that can be downloaded or updated, as last shown on the app's badge. */
    @Volatile var badge = 0
        private set

    /** Each line becomes a track: its data then its stats. */
    fun convertPointsToTrackData(points: Array<Array<MapGeoPoint>>): Array<ByteArray>? =
        points.filter { it.isNotEmpty() }.flatMap { line ->
            val segments = listOf(line.map { TrackPoint(0, it.lat, it.lon) })
            listOf(trackBytes(segments), statsBytes(computeStats(segments, line.size)))
        }.toTypedArray().takeIf { it.isNotEmpty() }

    /** -1 while no import went over a free limit, else the limit type (0 bookmarks, 1 tracks). */
    @Volatile private var importLimit = -1

    fun importLimitReset() {
        importLimit = -1
    }

    fun importLimitGet(): Int = importLimit

    /**
     * Checks the staged import against the free limits; isFolder keeps its folders. Returns the
     * import handle to store, or null (and the limit in importLimitGet) when it does not fit.
     */
    fun importSizeCheck(importId: Long, isFolder: Boolean): Long? {
        val root = imports[importId] ?: return null
        root.keepStructure = isFolder
        if (!isPro()) {
            val all = root.all()
            Realm.getDefaultInstance().use { realm ->
                importLimit = when {
                    realm.where(ModelBookmark::class.java).count() + all.sumOf { it.marks.size } > FREE_BOOKMARKS -> 0
                    realm.where(ModelTrack::class.java).count() + all.sumOf { it.tracks.size } > FREE_TRACKS -> 1
                    else -> -1
                }
            }
            if (importLimit != -1) {
                releaseItem(importId)
                return null
            }
        }
        return importId
    }

    /** Adds the point bytes (from addRecordTrackPoint) to an open track modification; returns its track data. */
    fun addTrackPoint(modificationHandle: Long, pointBytes: ByteArray?): GLMapTrackData? {
        val m = modifications[modificationHandle] ?: return null
        if (pointBytes != null) readTrack(bytes { it.writeInt(TRACK_MAGIC); it.write(pointBytes) })?.let { m.segments.last().addAll(it.flatten()) }
        return drawData(filtered(m.segments, m.extra), m.color)
    }

    /** The route's line as track data and stats; heights from its height data. */
    fun trackDataFromRoute(route: GLRoute): Array<ByteArray>? {
        val c = route.trackCoordinates ?: return null
        if (c.size < 4) return null
        val heights = route.heightData
        val segments = listOf((0 until c.size / 2).map { i ->
            val g = MapGeoPoint(MapPoint(c[2 * i].toDouble(), c[2 * i + 1].toDouble()))
            TrackPoint(0, g.lat, g.lon, heights?.heightAtIndex(i) ?: Float.NaN)
        })
        val stats = computeStats(segments, c.size / 2).apply { timeInMotion = route.duration }
        return arrayOf(trackBytes(segments), statsBytes(stats))
    }

    /** A route from route JSON (annotations), else from the track data. */
    fun restoreRoute(dataBytes: ByteArray, extraBytes: ByteArray?, annotations: String): GLRoute? =
        if (annotations.isNotEmpty()) GLRoute.ParseFromJSON(annotations) else routeFromTrackData(dataBytes, extraBytes, false)

    fun trackStatsFromData(dataBytes: ByteArray?): TrackStats? {
        if (dataBytes == null || dataBytes.size != 4 + 14 * 8 + 8) return null
        val input = DataInputStream(ByteArrayInputStream(dataBytes))
        if (input.readInt() != STATS_MAGIC) return null
        val v = DoubleArray(14) { input.readDouble() }
        return TrackStats().apply {
            distance = v[0]; timeInMotion = v[1]; timeStopped = v[2]; maxSpeed = v[3]; minAltitude = v[4]
            maxAltitude = v[5]; climb = v[6]; descent = v[7]; uphill = v[8]; downhill = v[9]
            minLat = v[10]; minLon = v[11]; maxLat = v[12]; maxLon = v[13]
            numberOfPoints = input.readInt(); rawNumberOfPoints = input.readInt()
        }
    }

    /** Stats of the track data with the filters of extra; null when it is no track data. */
    fun trackStatsDataFromTrackData(
        dataBytes: ByteArray?,
        extraBytes: ByteArray?
    ): ByteArray? = readTrack(dataBytes)?.let { statsBytes(computeStats(filtered(it, extraBytes), it.sumOf { s -> s.size })) }

    /** Track data to draw with the filters of extra; a gradient colour colours each point. */
    fun trackDataFromData(trackBytes: ByteArray?, extraBytes: ByteArray?, color: Int): GLMapTrackData? =
        readTrack(trackBytes)?.let { drawData(filtered(it, extraBytes), color) }

    /**
     * A route along the track's points, as Valhalla trip JSON for GLRoute.ParseFromJSON; null when
     * the track has fewer than two points.
     */
    fun routeFromTrackData(trackBytes: ByteArray?, extraBytes: ByteArray?, withAnnotations: Boolean): GLRoute? {
        val points = readTrack(trackBytes)?.flatten()?.takeIf { it.size >= 2 } ?: return null
        val stats = computeStats(listOf(points), points.size)
        val km = stats.distance / 1000
        val shape = StringBuilder()
        var prevLat = 0L
        var prevLon = 0L
        fun encode(v: Long) {
            var x = if (v < 0) (v shl 1).inv() else v shl 1
            while (x >= 0x20) { shape.append(((0x20 or (x and 0x1f).toInt()) + 63).toChar()); x = x shr 5 }
            shape.append((x + 63).toInt().toChar())
        }
        for (p in points) {
            val lat = (p.lat * 1e6).roundToLong()
            val lon = (p.lon * 1e6).roundToLong()
            encode(lat - prevLat)
            encode(lon - prevLon)
            prevLat = lat
            prevLon = lon
        }
        val last = points.size - 1
        fun location(p: TrackPoint) = JSONObject().put("lat", p.lat).put("lon", p.lon)
        fun maneuver(type: Int, begin: Int, length: Double, time: Double) = JSONObject().put("type", type)
            .put("begin_shape_index", begin).put("end_shape_index", last).put("length", length).put("time", time)
        val summary = JSONObject().put("length", km).put("time", stats.duration)
        val leg = JSONObject().put("shape", shape.toString()).put("summary", summary)
            .put("maneuvers", JSONArray().put(maneuver(1, 0, km, stats.duration)).put(maneuver(4, last, 0.0, 0.0)))
        val trip = JSONObject().put("locations", JSONArray().put(location(points[0])).put(location(points[last])))
            .put("legs", JSONArray().put(leg)).put("summary", summary).put("units", "kilometers").put("language", "en-US")
        return GLRoute.ParseFromJSON(JSONObject().put("trip", trip).toString())
    }

    fun trackExtraSettingsToData(accuracyFilter: Int, distanceFilter: Int): ByteArray =
        bytes { it.writeInt(EXTRA_MAGIC); it.writeInt(accuracyFilter); it.writeInt(distanceFilter) }

    /** The filters of a track's extra; both off for a route's extra or none. */
    fun trackExtraSettingsFromData(trackBytes: ByteArray?): TrackExtraSettings {
        if (trackBytes != null && trackBytes.size == 12) {
            val input = DataInputStream(ByteArrayInputStream(trackBytes))
            if (input.readInt() == EXTRA_MAGIC) return TrackExtraSettings(input.readInt(), input.readInt())
        }
        return TrackExtraSettings(TrackExtraSettings.accuracyFilterOffValue, TrackExtraSettings.distanceFilterOffValue)
    }

    fun pointFromString(coordString: String): MapGeoPoint? =
        parseCoordinates(coordString).takeIf { it.size == 2 }?.let { MapGeoPoint(it[0], it[1]) }

    /** A point from latitude and longitude strings; the zoom string is not part of a point. */
    fun pointFromStrings(lat: String?, lon: String?, z: String?): MapGeoPoint? {
        val la = lat?.trim()?.toDoubleOrNull() ?: return null
        val lo = lon?.trim()?.toDoubleOrNull() ?: return null
        return if (abs(la) <= 90 && abs(lo) <= 180) MapGeoPoint(la, lo) else null
    }

    /** Fills stats with those of an open track modification. */
    fun updateTrackStats(trackUUID: Long, stats: TrackStats?) {
        val m = modifications[trackUUID] ?: return
        if (stats != null) computeStats(filtered(m.segments, m.extra), m.segments.sumOf { it.size }, stats)
    }

    /** The route mode of a route's extra; 255 when the extra is no route settings. */
    fun routeModeFromExtra(extraBytes: ByteArray?): Int {
        val handle = RouteSettings.instance.parse(extraBytes)
        if (handle == 0L) return 255
        return RouteSettings.instance.getRouteMode(handle).also { RouteSettings.instance.delete(handle) }
    }

    /**
     * The slider helpers come in pairs: ToValue turns a slider position into a stored setting, and
     * FromValue turns a setting back into a position.
     */
    // Accuracy: position 1 is off (0xffff), below it 5 m at 0 up to 200 m.
    fun accuracySliderToValue(accuracy: Float): Int =
        if (accuracy >= 1f) TrackExtraSettings.accuracyFilterOffValue else (5 * 40.0.pow(accuracy.coerceAtLeast(0f).toDouble())).roundToInt()
    fun accuracySliderFromValue(value: Int): Float =
        if (value >= TrackExtraSettings.accuracyFilterOffValue) 1f else (ln(max(value, 5) / 5.0) / ln(40.0)).toFloat().coerceIn(0f, 0.999f)
    // Distance: position 1 is off (0 m), 0 is 100 m.
    fun distanceSliderToValue(distance: Float): Int = (100 * (1 - distance.coerceIn(0f, 1f)).pow(2)).roundToInt()
    fun distanceSliderFromValue(value: Int): Float = (1 - sqrt(value.coerceIn(0, 100) / 100.0)).toFloat()

    // Track data, stats and drawing.

    /** The segments of track data (the last may be empty), or null when the bytes are no track data. */
    fun readTrack(data: ByteArray?): List<List<TrackPoint>>? {
        if (data == null || data.size < 4) return null
        val input = DataInputStream(ByteArrayInputStream(data))
        if (input.readInt() != TRACK_MAGIC) return null
        val segments = arrayListOf(ArrayList<TrackPoint>())
        try {
            while (true) when (input.read()) {
                1 -> segments.last().add(TrackPoint(input.readLong(), input.readDouble(), input.readDouble(),
                    input.readFloat(), input.readFloat(), input.readFloat()))
                2 -> if (segments.last().isNotEmpty()) segments.add(ArrayList())
                else -> break
            }
        } catch (e: EOFException) {
            // A point cut short (the app died while writing it) is left out.
        }
        return segments
    }

    fun trackBytes(segments: List<List<TrackPoint>>): ByteArray = bytes { out ->
        out.writeInt(TRACK_MAGIC)
        segments.filter { it.isNotEmpty() }.forEachIndexed { i, s ->
            if (i > 0) out.writeByte(2)
            s.forEach { out.writePoint(it) }
        }
    }

    private fun DataOutputStream.writePoint(p: TrackPoint) {
        writeByte(1); writeLong(p.time); writeDouble(p.lat); writeDouble(p.lon)
        writeFloat(p.altitude); writeFloat(p.speed); writeFloat(p.accuracy)
    }

    private inline fun bytes(write: (DataOutputStream) -> Unit): ByteArray =
        ByteArrayOutputStream().also { b -> DataOutputStream(b).use(write) }.toByteArray()

    private fun metres(a: TrackPoint, b: TrackPoint): Double {
        val dLat = Math.toRadians(b.lat - a.lat)
        val dLon = Math.toRadians(b.lon - a.lon)
        val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLon / 2).pow(2)
        return 2 * 6371008.8 * asin(sqrt(min(1.0, h)))
    }

    /** Drops points less accurate than the accuracy filter, and points nearer than the distance filter to the last kept one. */
    private fun filtered(segments: List<List<TrackPoint>>, extra: ByteArray?): List<List<TrackPoint>> {
        val s = trackExtraSettingsFromData(extra)
        return segments.map { seg ->
            val kept = ArrayList<TrackPoint>()
            for (p in seg) {
                if (!s.isAccuracyFilterOFF && p.accuracy > s.accuracyFilter) continue
                if (!s.isDistanceFilterOFF && kept.isNotEmpty() && metres(kept.last(), p) < s.distanceFilter) continue
                kept.add(p)
            }
            kept
        }
    }

    /**
     * Distance along segments; time in motion and stopped from point times; altitudes; climb and
     * descent counted in steps of 3 m or more; uphill and downhill the distance going up or down.
     */
    private fun computeStats(segments: List<List<TrackPoint>>, raw: Int, st: TrackStats = TrackStats()): TrackStats {
        var dist = 0.0; var motion = 0.0; var stopped = 0.0; var maxSpeed = 0.0
        var minAlt = Double.NaN; var maxAlt = Double.NaN; var climb = 0.0; var descent = 0.0; var up = 0.0; var down = 0.0
        var minLat = 90.0; var minLon = 180.0; var maxLat = -90.0; var maxLon = -180.0
        for (seg in segments) {
            var ref = Double.NaN
            seg.forEachIndexed { i, p ->
                minLat = min(minLat, p.lat); maxLat = max(maxLat, p.lat); minLon = min(minLon, p.lon); maxLon = max(maxLon, p.lon)
                if (!p.speed.isNaN()) maxSpeed = max(maxSpeed, p.speed.toDouble())
                val alt = p.altitude.toDouble()
                if (!alt.isNaN()) {
                    if (minAlt.isNaN() || alt < minAlt) minAlt = alt
                    if (maxAlt.isNaN() || alt > maxAlt) maxAlt = alt
                    if (ref.isNaN()) ref = alt else if (abs(alt - ref) >= 3) {
                        if (alt > ref) climb += alt - ref else descent += ref - alt
                        ref = alt
                    }
                }
                if (i > 0) {
                    val prev = seg[i - 1]
                    val d = metres(prev, p)
                    dist += d
                    if (p.altitude > prev.altitude) up += d else if (p.altitude < prev.altitude) down += d
                    val dt = (p.time - prev.time) / 1000.0
                    if (prev.time > 0 && dt > 0) {
                        if (d / dt >= MOVING_SPEED) motion += dt else stopped += dt
                        if (p.speed.isNaN()) maxSpeed = max(maxSpeed, d / dt)
                    }
                }
            }
        }
        val n = segments.sumOf { it.size }
        return st.apply {
            distance = dist; timeInMotion = motion; timeStopped = stopped; this.maxSpeed = maxSpeed
            minAltitude = minAlt; maxAltitude = maxAlt; this.climb = climb; this.descent = descent; uphill = up; downhill = down
            this.minLat = if (n > 0) minLat else 0.0; this.minLon = if (n > 0) minLon else 0.0
            this.maxLat = if (n > 0) maxLat else 0.0; this.maxLon = if (n > 0) maxLon else 0.0
            numberOfPoints = n; rawNumberOfPoints = raw
        }
    }

    private fun statsBytes(s: TrackStats): ByteArray = bytes { out ->
        out.writeInt(STATS_MAGIC)
        for (v in doubleArrayOf(s.distance, s.timeInMotion, s.timeStopped, s.maxSpeed, s.minAltitude, s.maxAltitude,
                s.climb, s.descent, s.uphill, s.downhill, s.minLat, s.minLon, s.maxLat, s.maxLon)) out.writeDouble(v)
        out.writeInt(s.numberOfPoints)
        out.writeInt(s.rawNumberOfPoints)
    }

    private fun drawData(segments: List<List<TrackPoint>>, color: Int): GLMapTrackData? {
        val points = segments.flatten()
        if (points.isEmpty()) return null
        val type = trackColorGetType(color)
        if (type == 0) return GLMapTrackData({ i, pointData -> GLMapTrackData.setPointDataGeo(pointData, points[i].lat, points[i].lon, color) }, points.size)
        // Per point: speed (recorded, else from the previous point), altitude or slope in percent.
        val values = segments.flatMap { seg ->
            seg.mapIndexed { i, p ->
                val prev = seg.getOrNull(i - 1)
                when (type) {
                    1 -> if (!p.speed.isNaN() || prev == null || p.time <= prev.time || prev.time == 0L) p.speed.toDouble()
                         else metres(prev, p) * 1000 / (p.time - prev.time)
                    2 -> p.altitude.toDouble()
                    else -> if (prev == null) 0.0 else metres(prev, p).let { d -> if (d > 0) (p.altitude - prev.altitude) / d * 100 else 0.0 }
                }
            }
        }
        val known = values.filter { !it.isNaN() }
        val lo = known.minOrNull() ?: 0.0
        val range = (known.maxOrNull() ?: 0.0) - lo
        val colors = IntArray(points.size) { i ->
            when (type) {
                1 -> trackColorForSpeed(lo, range, values[i])
                2 -> trackColorForAltitude(lo, range, values[i])
                else -> trackColorForSlope(if (values[i].isNaN()) 0.0 else values[i])
            }
        }
        return GLMapTrackData({ i, pointData -> GLMapTrackData.setPointDataGeo(pointData, points[i].lat, points[i].lon, colors[i]) }, points.size)
    }

    // Import readers and export writers.

    private fun parseTime(s: String?): Long {
        val t = s?.trim()?.replace(Regex("\\.\\d+"), "")?.replace(Regex("Z$"), "+0000")
            ?.replace(Regex("([+-]\\d\\d):(\\d\\d)$"), "$1$2") ?: return 0L
        for (pattern in arrayOf("yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss")) {
            runCatching { return SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(t)!!.time }
        }
        return 0L
    }

    private fun isoTime(ms: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(ms)

    /** "lon,lat[,alt]" tuples separated by white space. */
    private fun kmlCoordinates(text: String): List<TrackPoint> = text.trim().split(Regex("\\s+")).mapNotNull { c ->
        val v = c.split(',')
        val lon = v[0].toDoubleOrNull()
        val lat = v.getOrNull(1)?.toDoubleOrNull()
        if (lon == null || lat == null) null else TrackPoint(0, lat, lon, v.getOrNull(2)?.toFloatOrNull() ?: Float.NaN)
    }

    private fun readKml(input: InputStream, root: Folder, defaultColor: Int) {
        val p = XmlPullParserFactory.newInstance().newPullParser()
        p.setInput(input, null)
        val stack = arrayListOf(root)
        val styles = HashMap<String, Int>()
        var styleId: String? = null
        var inPlacemark = false
        var depthDocument = 0
        var name: String? = null; var descr: String? = null; var date = 0L; var styleUrl: String? = null
        var color: Int? = null; var point: TrackPoint? = null
        val lines = ArrayList<List<TrackPoint>>()
        val whens = ArrayList<Long>()
        val coords = ArrayList<TrackPoint>()
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            val tag = p.name?.substringAfter(':')
            if (p.eventType == XmlPullParser.START_TAG) when (tag) {
                "Document", "Folder" -> if (tag == "Document" && depthDocument++ == 0) Unit
                    else Folder(null, null, 0).also { stack.last().folders.add(it); stack.add(it) }
                "Placemark" -> { inPlacemark = true; name = null; descr = null; date = 0; styleUrl = null; color = null; point = null; lines.clear() }
                "Style" -> styleId = p.getAttributeValue(null, "id")
                "name" -> p.nextText().let { if (inPlacemark) name = it else if (stack.last().name == null) stack.last().name = it }
                "description" -> p.nextText().let { if (inPlacemark) descr = it else if (stack.last().descr == null) stack.last().descr = it }
                "when" -> parseTime(p.nextText()).let { if (inPlacemark && date == 0L) date = it; whens.add(it) }
                "styleUrl" -> styleUrl = p.nextText().trim().removePrefix("#")
                "color" -> p.nextText().trim().toLongOrNull(16)?.toInt()?.let { if (inPlacemark) color = it else styleId?.let { id -> styles[id] = it } }
                "Point" -> point = TrackPoint(0, Double.NaN, Double.NaN)
                "coordinates" -> kmlCoordinates(p.nextText()).let { if (point != null) point = it.firstOrNull() else if (it.isNotEmpty()) lines.add(it) }
                "Track" -> { whens.clear(); coords.clear() }
                "coord" -> p.nextText().trim().split(Regex("\\s+")).let { v ->
                    val lon = v[0].toDoubleOrNull(); val lat = v.getOrNull(1)?.toDoubleOrNull()
                    if (lon != null && lat != null) coords.add(TrackPoint(0, lat, lon, v.getOrNull(2)?.toFloatOrNull() ?: Float.NaN))
                }
            } else if (p.eventType == XmlPullParser.END_TAG) when (tag) {
                "Folder" -> if (stack.size > 1) stack.removeAt(stack.size - 1)
                "Document" -> if (--depthDocument > 0 && stack.size > 1) stack.removeAt(stack.size - 1)
                "Style" -> styleId = null
                "Track" -> if (coords.isNotEmpty()) lines.add(coords.mapIndexed { i, c -> c.copy(time = whens.getOrElse(i) { 0L }) })
                "Placemark" -> {
                    inPlacemark = false
                    val pt = point
                    if (pt != null && !pt.lat.isNaN()) stack.last().marks.add(Mark(name, descr, date, pt.lat, pt.lon))
                    else if (lines.isNotEmpty()) stack.last().tracks.add(Trk(name, descr, date, trackBytes(lines.toList()), null,
                        color ?: styles[styleUrl] ?: defaultColor))
                }
            }
        }
    }

    private fun readGpx(input: InputStream, root: Folder, color: Int) {
        val p = XmlPullParserFactory.newInstance().newPullParser()
        p.setInput(input, null)
        var inMeta = false
        var inAuthor = false
        var name: String? = null; var descr: String? = null; var time = 0L
        var lat = 0.0; var lon = 0.0; var ele = Float.NaN; var speed = Float.NaN; var inPoint = false
        val segments = ArrayList<ArrayList<TrackPoint>>()
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            val tag = p.name?.substringAfter(':')
            if (p.eventType == XmlPullParser.START_TAG) when (tag) {
                "metadata" -> inMeta = true
                "author" -> inAuthor = true
                "wpt", "trkpt", "rtept" -> {
                    lat = p.getAttributeValue(null, "lat")?.toDoubleOrNull() ?: Double.NaN
                    lon = p.getAttributeValue(null, "lon")?.toDoubleOrNull() ?: Double.NaN
                    ele = Float.NaN; speed = Float.NaN; time = 0L
                    if (tag == "wpt") { name = null; descr = null }
                    inPoint = tag != "wpt"
                    if (tag == "rtept" && segments.isEmpty()) segments.add(ArrayList())
                }
                "trk", "rte" -> { name = null; descr = null; time = 0; segments.clear() }
                "trkseg" -> segments.add(ArrayList())
                "name" -> p.nextText().let { if (inMeta) { if (!inAuthor) root.name = it } else if (!inPoint) name = it }
                "desc" -> p.nextText().let { if (inMeta) root.descr = it else if (!inPoint) descr = it }
                "time" -> parseTime(p.nextText()).let { if (inMeta) root.date = it else time = it }
                "ele" -> ele = p.nextText().trim().toFloatOrNull() ?: Float.NaN
                "speed" -> speed = p.nextText().trim().toFloatOrNull() ?: Float.NaN
            } else if (p.eventType == XmlPullParser.END_TAG) when (tag) {
                "metadata" -> inMeta = false
                "author" -> inAuthor = false
                "wpt" -> if (!lat.isNaN() && !lon.isNaN()) root.marks.add(Mark(name, descr, time, lat, lon))
                "trkpt", "rtept" -> {
                    if (!lat.isNaN() && !lon.isNaN()) segments.lastOrNull()?.add(TrackPoint(time, lat, lon, ele, speed))
                    inPoint = false
                }
                "trk", "rte" -> if (segments.any { it.isNotEmpty() }) {
                    root.tracks.add(Trk(name, descr, segments.firstNotNullOfOrNull { s -> s.firstOrNull { it.time > 0 }?.time } ?: 0,
                        trackBytes(segments), null, color))
                }
            }
        }
    }

    private fun readGeoJson(input: InputStream, root: Folder, defaultColor: Int) {
        val json = JSONObject(input.bufferedReader().readText())
        val features = json.optJSONArray("features") ?: JSONArray().put(json)
        for (i in 0 until features.length()) {
            val f = features.getJSONObject(i)
            val props = f.optJSONObject("properties") ?: JSONObject()
            val geometry = f.optJSONObject("geometry") ?: f
            val name = props.optString("name").ifEmpty { null }
            val descr = props.optString("description").ifEmpty { null }
            val date = parseTime(props.optString("time"))
            fun point(c: JSONArray) = TrackPoint(0, c.getDouble(1), c.getDouble(0), c.optDouble(2).toFloat())
            fun line(c: JSONArray) = (0 until c.length()).map { point(c.getJSONArray(it)) }
            val c = geometry.optJSONArray("coordinates") ?: continue
            when (geometry.optString("type")) {
                "Point" -> root.marks.add(Mark(name, descr, date, c.getDouble(1), c.getDouble(0),
                    props.optDouble("zoom", 14.0), props.optInt("category", -1)))
                "LineString", "MultiLineString" -> {
                    val segments = if (geometry.optString("type") == "LineString") listOf(line(c)) else (0 until c.length()).map { line(c.getJSONArray(it)) }
                    val color = trackColorWithNameStr(props.optString("color")).takeIf { it != 0 } ?: defaultColor
                    if (segments.any { it.isNotEmpty() }) root.tracks.add(Trk(name, descr, date, trackBytes(segments), null, color))
                }
            }
        }
    }

    private fun DataInputStream.readName(): String? = if (readBoolean()) readUTF() else null
    private fun DataOutputStream.writeName(s: String?) {
        writeBoolean(s != null)
        if (s != null) writeUTF(s)
    }
    private fun DataInputStream.readBlob(): ByteArray? = readInt().let { n -> if (n < 0) null else ByteArray(n).also { readFully(it) } }
    private fun DataOutputStream.writeBlob(b: ByteArray?) {
        writeInt(b?.size ?: -1)
        if (b != null) write(b)
    }

    private fun readOwn(input: DataInputStream, into: Folder, top: Boolean) {
        if (top && input.readInt() != OWN_MAGIC) throw IllegalArgumentException("Not a ${fileExtensionForType(5)} file")
        input.readName()?.let { if (into.name == null) into.name = it }
        input.readName()?.let { if (into.descr == null) into.descr = it }
        input.readLong().let { if (into.date == 0L || top) into.date = it }
        repeat(input.readInt()) {
            into.marks.add(Mark(input.readName(), input.readName(), input.readLong(), input.readDouble(), input.readDouble(),
                input.readDouble(), input.readInt()))
        }
        repeat(input.readInt()) {
            val name = input.readName(); val descr = input.readName(); val date = input.readLong(); val color = input.readInt()
            val data = input.readBlob(); val extra = input.readBlob()
            if (readTrack(data) != null) into.tracks.add(Trk(name, descr, date, data!!, extra, color))
        }
        repeat(input.readInt()) { into.folders.add(Folder(null, null, 0).also { readOwn(input, it, false) }) }
    }

    private fun writeOwn(out: DataOutputStream, f: Folder) {
        out.writeName(f.name); out.writeName(f.descr); out.writeLong(f.date)
        out.writeInt(f.marks.size)
        for (m in f.marks) {
            out.writeName(m.name); out.writeName(m.descr); out.writeLong(m.date)
            out.writeDouble(m.lat); out.writeDouble(m.lon); out.writeDouble(m.zoom); out.writeInt(m.category)
        }
        out.writeInt(f.tracks.size)
        for (t in f.tracks) {
            out.writeName(t.name); out.writeName(t.descr); out.writeLong(t.date); out.writeInt(t.color)
            out.writeBlob(t.data); out.writeBlob(t.extra)
        }
        out.writeInt(f.folders.size)
        f.folders.forEach { writeOwn(out, it) }
    }

    private fun XmlSerializer.element(tag: String, value: String?) {
        if (value != null) startTag(null, tag).text(value).endTag(null, tag)
    }

    private fun xml(out: OutputStream, write: XmlSerializer.() -> Unit) {
        val x = XmlPullParserFactory.newInstance().newSerializer()
        x.setOutput(out, "UTF-8")
        x.startDocument("UTF-8", null)
        x.write()
        x.endDocument()
        x.flush()
    }

    private fun writeKml(out: OutputStream, root: Folder) = xml(out) {
        fun folder(f: Folder) {
            element("name", f.name)
            element("description", f.descr)
            for (m in f.marks) {
                startTag(null, "Placemark")
                element("name", m.name)
                element("description", m.descr)
                if (m.date != 0L) startTag(null, "TimeStamp").also { element("when", isoTime(m.date)) }.endTag(null, "TimeStamp")
                startTag(null, "Point").also { element("coordinates", "${m.lon},${m.lat}") }.endTag(null, "Point")
                endTag(null, "Placemark")
            }
            for (t in f.tracks) {
                startTag(null, "Placemark")
                element("name", t.name)
                element("description", t.descr)
                val color = if (trackColorGetType(t.color) == 0) t.color else trackColorWithName(7)
                startTag(null, "Style").startTag(null, "LineStyle")
                element("color", String.format("%08x", color))
                element("width", "4")
                endTag(null, "LineStyle").endTag(null, "Style").startTag(null, "MultiGeometry")
                for (s in readTrack(t.data).orEmpty().filter { it.isNotEmpty() }) {
                    startTag(null, "LineString")
                    element("coordinates", s.joinToString(" ") { p -> "${p.lon},${p.lat}" + if (p.altitude.isNaN()) "" else ",${p.altitude}" })
                    endTag(null, "LineString")
                }
                endTag(null, "MultiGeometry").endTag(null, "Placemark")
            }
            for (sub in f.folders) {
                startTag(null, "Folder")
                folder(sub)
                endTag(null, "Folder")
            }
        }
        setPrefix("", "http://www.opengis.net/kml/2.2")
        startTag("http://www.opengis.net/kml/2.2", "kml").startTag(null, "Document")
        folder(root)
        endTag(null, "Document").endTag("http://www.opengis.net/kml/2.2", "kml")
    }

    private fun writeGpx(out: OutputStream, root: Folder, creator: String) = xml(out) {
        val all = root.all()
        fun point(tag: String, p: TrackPoint) {
            startTag(null, tag).attribute(null, "lat", p.lat.toString()).attribute(null, "lon", p.lon.toString())
            if (!p.altitude.isNaN()) element("ele", p.altitude.toString())
            if (p.time > 0) element("time", isoTime(p.time))
            endTag(null, tag)
        }
        setPrefix("", "http://www.topografix.com/GPX/1/1")
        startTag("http://www.topografix.com/GPX/1/1", "gpx").attribute(null, "version", "1.1").attribute(null, "creator", creator)
        startTag(null, "metadata")
        element("name", root.name)
        element("desc", root.descr)
        if (root.date != 0L) element("time", isoTime(root.date))
        endTag(null, "metadata")
        for (m in all.flatMap { it.marks }) {
            startTag(null, "wpt").attribute(null, "lat", m.lat.toString()).attribute(null, "lon", m.lon.toString())
            if (m.date != 0L) element("time", isoTime(m.date))
            element("name", m.name)
            element("desc", m.descr)
            endTag(null, "wpt")
        }
        for (t in all.flatMap { it.tracks }) {
            val segments = readTrack(t.data).orEmpty().filter { it.isNotEmpty() }
            val route = !t.noRoutes && routeModeFromExtra(t.extra) != 255
            startTag(null, if (route) "rte" else "trk")
            element("name", t.name)
            element("desc", t.descr)
            if (route) segments.flatten().forEach { point("rtept", it) }
            else segments.forEach { s -> startTag(null, "trkseg"); s.forEach { point("trkpt", it) }; endTag(null, "trkseg") }
            endTag(null, if (route) "rte" else "trk")
        }
        endTag("http://www.topografix.com/GPX/1/1", "gpx")
    }

    private fun geoJson(root: Folder): JSONObject {
        val features = JSONArray()
        fun feature(type: String, coordinates: JSONArray, name: String?, descr: String?, date: Long) = JSONObject()
            .put("type", "Feature").put("geometry", JSONObject().put("type", type).put("coordinates", coordinates))
            .put("properties", JSONObject().put("name", name).put("description", descr).put("time", if (date != 0L) isoTime(date) else null))
            .also { features.put(it) }
        fun position(p: TrackPoint) = JSONArray().put(p.lon).put(p.lat).also { if (!p.altitude.isNaN()) it.put(p.altitude.toDouble()) }
        for (f in root.all()) {
            for (m in f.marks) feature("Point", JSONArray().put(m.lon).put(m.lat), m.name, m.descr, m.date)
                .getJSONObject("properties").put("zoom", m.zoom).put("category", m.category)
            for (t in f.tracks) {
                val lines = JSONArray()
                readTrack(t.data).orEmpty().filter { it.isNotEmpty() }.forEach { s -> lines.put(JSONArray().also { a -> s.forEach { a.put(position(it)) } }) }
                val abgr = if (trackColorGetType(t.color) == 0) t.color else trackColorWithName(7)
                val rgb = ((abgr and 0xFF) shl 16) or (abgr and 0xFF00) or ((abgr shr 16) and 0xFF)
                feature("MultiLineString", lines, t.name, t.descr, t.date).getJSONObject("properties").put("color", String.format("#%06x", rgb))
            }
        }
        return JSONObject().put("type", "FeatureCollection").put("features", features)
    }

    private fun writeCsv(out: OutputStream, root: Folder) {
        val w = out.bufferedWriter()
        fun q(s: String?) = if (s == null) "" else "\"" + s.replace("\"", "\"\"") + "\""
        w.write("type,name,time,latitude,longitude,altitude,speed\n")
        for (f in root.all()) {
            for (m in f.marks) w.write("bookmark,${q(m.name)},${if (m.date != 0L) isoTime(m.date) else ""},${m.lat},${m.lon},,\n")
            for (t in f.tracks) for (p in readTrack(t.data).orEmpty().flatten()) {
                w.write("track,${q(t.name)},${if (p.time > 0) isoTime(p.time) else ""},${p.lat},${p.lon}," +
                        "${if (p.altitude.isNaN()) "" else p.altitude},${if (p.speed.isNaN()) "" else p.speed}\n")
            }
        }
        w.flush()
    }

    // Loads the native libraries of the map engine
    init {
        // The NDK shared C++ runtime loads first, so libraries that link against it can resolve
        // its symbols. This block runs on first access to Common, so a missing library surfaces as
        // UnsatisfiedLinkError at the first call.
        System.loadLibrary("c++_shared")
        System.loadLibrary("glmap")
        System.loadLibrary("glroute")
        System.loadLibrary("glsearch")
        System.loadLibrary("galileo")
    }
}
