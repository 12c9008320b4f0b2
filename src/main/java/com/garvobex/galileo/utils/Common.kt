package com.garvobex.galileo.utils

import map.AppSettings
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.RealmItem
import com.garvobex.galileo.models.TrackExtraSettings
import com.garvobex.galileo.models.TrackStats
import globus.glmap.GLMapTrackData
import globus.glmap.MapGeoPoint
import globus.glroute.GLRoute
import io.realm.Realm
import java.io.InputStream
import java.io.OutputStream

/**
 * Members here are bound to native symbols by their JVM name, so a rename on either side breaks
 * the link at call time.
 */
@Suppress("unused", "FunctionName")
object Common {
    const val AppName = "com.garvobex.galileo/v5.5.0"

    external fun a(): Int

    external fun a(galileoApp: GalileoApp?)
    /**
     * JvmName maps this onto the native symbol a; the Kotlin name only keeps it apart from a()
     * returning Int.
     */
    @JvmName("a")
    external fun a_7(): Boolean
    external fun migrateClientRealm(oldPath: String, newPath: String)
    external fun migrateLocalRealm(path: String)
    /**
     * Default arguments are evaluated at each call, so the folder lookup uses the realm passed in,
     * and a missing default folder passes a null UUID.
     */
    external fun a(
        realm: Realm,
        folderUUID: String? = ModelFolder.defaultFolder(realm)?.uuid,
        trackColor: Int = AppSettings.getDefaultTrackColorSetting(),
        accuracyFilter: Int = AppSettings.getDefaultTrackAccuracyFilterSetting(),
        distanceFilter: Int = AppSettings.getDefaultTrackDistanceFilterSetting(),
    ): ModelTrack?

    external fun updateTrackFromFile(
        realm: Realm, oldTrack: ModelTrack, path: String,
        extra: ByteArray
    ): ArrayList<ModelTrack>?

    external fun a(stream: OutputStream, type: Int, name: String, path: String, extra: String?, format: Long): Long
    external fun a(path: String): Long
    external fun a(
        start: Long,
        format: Int,
        inStream: InputStream,
        k: Int,
        type: Int,
        path: String
    ): Long

    /**
     * These return Int type codes, and fileExtensionForType maps such a code back to an extension.
     */
    external fun detectTypeByExtension(ext: String): Int
    external fun detectTypeByContent(inStream: InputStream): Int
    external fun fileExtensionForType(type: Int): String

    external fun a(lat: Double, lon: Double): String
    external fun b(lat: Double, lon: Double): String
    external fun c(lat: Double, lon: Double): String

    external fun b(text: String): DoubleArray

    external fun a(
        realm: Realm,
        lat: Double,
        lon: Double,
        minZoom: Double,
        folderUUID: String? = ModelFolder.defaultFolder(realm)?.uuid,
        category: Int = AppSettings.getDefaultBookmarkCategory2()
    ): ModelBookmark?

    external fun a(
        type: Int,
        realm: Realm
    ): Boolean

    external fun setTrackColor(id: Long, color: Int): GLMapTrackData?
    external fun trackColorForSlope(slope: Double): Int
    external fun trackColorConvertToNew(color: Int): Int
    external fun trackColorForSpeed(speed: Double, min: Double, max: Double): Int
    external fun trackColorForAltitude(altitude: Double, min: Double, max: Double): Int
    /**
     * Every read of this property calls into native code; nothing is cached on the Kotlin side.
     */
    val trackColorDisabled: Int external get
    external fun trackColorCount(): Int
    external fun trackColorWithName(i: Int): Int
    external fun trackColorWithType(type: Int): Int
    external fun trackColorGetType(color: Int): Int
    external fun trackColorWithNameStr(name: String): Int

    external fun a(id: Long): String

    /**
     * Takes the handle returned by startTrackModification; callers treat 0 as no open
     * modification.
     */
    external fun stopTrackModification(hModification: Long)

    external fun writeTrack(trackBytes: ByteArray, path: String): Boolean

    /**
     * The returned handle stays open until it is passed to stopTrackModification.
     */
    external fun startTrackModification(
        trackPath: String,
        accuracyFilter: Int,
        extra: ByteArray
    ): Long
    /**
     * Also bound to the native symbol a; only the parameter list tells the JVM overloads apart.
     */
    @JvmName("a")
    external fun a_5()

    external fun getRecordTrackDistance(id: Long): Double
    external fun getRecordTrackDuration(id: Long): Double
    external fun stopRecordTrack(id: Long)
    @JvmName("a")
    external fun a_6(id: Long)
    external fun b(id: Long)
    external fun a(id: Long, name: String, description: String, color: Long)
    external fun renameRecordTrack(id: Long, name: String, description: String): Boolean
    external fun c(id: Long)
    @JvmName("a")
    external fun a_8(id: Long): Boolean
    external fun a(
        recordedId: Long, name: String?, descr: String?,
        color: Long, accuracyFilter: Double, distanceFilter: Double, distanceFilterLimit: Double,
        importedAltitudeProfile: Int
    )
    external fun startRecordTrack(name: String): Long
    external fun a(minZoom: Double, name: String, maxZoom: Double, color: Long, img: ByteArray?): Boolean
    external fun a(id: Long, realm:Realm, isMark: Boolean): RealmItem
    external fun a(
        modificationHandle: Long, trackUUID: String, descr: String, color: Long,
        data: ByteArray, stats: ByteArray, sailRouting: Int, trackReady: Boolean
    )
    external fun addRecordTrackPoint(id: Long, time: Long, lat: Double, lon: Double, altitude: Double, minZoom: Double, accuracyFilter: Double, distanceFilter: Double, filterPointCount: Float): ByteArray?

    external fun reverseTrack(realm: Realm, oldTrack: ModelTrack): ArrayList<ModelTrack>

    external fun a(level: Int)

    external fun convertPointsToTrackData(points: Array<Array<MapGeoPoint>>): Array<ByteArray>?

    external fun importLimitReset()
    external fun importLimitGet(): Int

    external fun addTrackPoint(modificationHandle: Long, pointBytes: ByteArray): GLMapTrackData
    external fun trackDataFromRoute(route: GLRoute): Array<ByteArray>?
    external fun restoreRoute(dataBytes: ByteArray, extraBytes: ByteArray?, annotations: String): GLRoute?
    external fun trackStatsFromData(dataBytes: ByteArray): TrackStats?
    external fun trackStatsDataFromTrackData(
        dataBytes: ByteArray,
        extraBytes: ByteArray?
    ): ByteArray
    external fun a(trackBytes: ByteArray, extraBytes: ByteArray?, type: Int): GLMapTrackData?
    external fun routeFromTrackData(trackBytes: ByteArray, extraBytes: ByteArray?, withAnnotations: Boolean): GLRoute
    external fun trackExtraSettingsToData(color: Int, sailRouting: Int): ByteArray
    external fun trackExtraSettingsFromData(trackBytes: ByteArray): TrackExtraSettings
    external fun a(zoom: Long, z: Char, lat: Double, lon: Double): MapGeoPoint
    @JvmName("a")
    external fun a_4(coordString: String): MapGeoPoint?
    external fun a(lat: String?, lon: String?, z: String?): MapGeoPoint?
    external fun updateTrackStats(trackUUID: Long, stats: TrackStats)
    external fun routeModeFromExtra(extraBytes: ByteArray?): Int

    /**
     * The slider helpers come in pairs: ToValue turns a slider position into a stored setting, and
     * FromValue turns a setting back into a position.
     */
    external fun accuracySliderToValue(accuracy: Float): Int
    external fun accuracySliderFromValue(value: Int): Float
    external fun distanceSliderToValue(distance: Float): Int
    external fun distanceSliderFromValue(value: Int): Float

    // Loads the native libraries that back the external functions above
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
