/*
 * Tests track recording in the running app. Location and notification permissions are granted
 * before each test, and recording is started through the activity's location controller. fix
 * advances the main looper and feeds a GPS fix through Robolectric's LocationManager shadow. After
 * stopping, the tests check the service's handle and file, then the ModelTrack saved under the
 * recording's uuid. startRecording removes earlier tracks and waits until the service is bound
 * before it toggles recording. One test instead denies every permission and answers the prompts
 * that the record button brings up.
 */
package com.garvobex.galileo.services

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.account.DatabaseHelper
import app.location.LocationServiceStub
import app.map3.MapControlsController
import app.map3.MapControlsLayout
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import java.io.File
import java.time.Duration

/** Track recording through the location service, started from the map screen as its controls do. */
@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {
    /**
     * Read on each use, so every test sees the application that AppRun holds at that moment.
     */
    private val app get() = AppRun.app

    /**
     * Grants fine location, coarse location and notifications before each test; the permission
     * test denies all three again.
     */
    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)

    /** The map screen's record control: the service is started with the new track's cache file and records it. */
    private fun startRecording(): Pair<MainActivity, LocationService> {
        val activity = AppRun.startAndReturn()
        clearTracks()
        val connection = activity.getLocationController()
        // Recording is toggled only once the controller holds a bound location service.
        assertTrue(AppRun.idleUntil { connection.locationService != null })
        activity.toggleTrackRecording()
        AppRun.startNewTrackIfOffered(activity)
        // The controller holds a LocationServiceStub; its service field gives the LocationService
        // itself, for checking its path and handle.
        val service = (connection.locationService as LocationServiceStub).service
        assertTrue(AppRun.idleUntil { connection.track != null })
        return activity to service
    }

    /** A gps fix from the platform location manager, [s] seconds on. */
    private fun fix(s: Int, lat: Double) {
        // Ten seconds pass on the main looper before each fix, the same step as the 10 s offsets
        // the tests use for s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val l = Location(LocationManager.GPS_PROVIDER).apply {
            // Accuracy improves with each fix: 5 m at s = 0, 4 m at s = 10, 3 m at s = 20.
            latitude = lat; longitude = 13.0; altitude = 100.0; accuracy = 5f - s / 10f
            // The fix time is a fixed epoch in milliseconds plus s seconds, while
            // elapsedRealtimeNanos is taken from the current clock, so the fix reads as current.
            time = 1_700_000_000_000L + s * 1000L; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(l)
        // Idling the looper delivers the simulated location to the listeners registered on the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Earlier tests' tracks go, so the free limit leaves room. */
    private fun clearTracks() = DatabaseHelper.getRealm().executeTransaction { it.delete(ModelTrack::class.java) }

    private fun storedTrack(uuid: String) = ModelTrack.findByUUID(uuid, DatabaseHelper.getRealm())!!

    @Test
    fun recordingFromTheMapScreenIsSavedWhenStopped() {
        val (activity, service) = startRecording()
        val connection = activity.getLocationController()
        val uuid = connection.track!!.uuid
        val path = File(service.trackPath!!)
        // While recording, the cache file is named after the track's uuid with the .new_track
        // extension.
        assertEquals("$uuid.new_track", path.name)

        fix(0, 52.000)
        fix(10, 52.001)
        assertEquals(52.001, connection.currentLocation!!.latitude, 1e-9)
        // 0.001 degrees of latitude is about 111.2 m, since one degree is about 111.2 km.
        assertEquals(111.2, Common.getRecordTrackDistance(service.recordTrackHandle), 0.1)

        // The stop button of the "StopRecord" sheet calls the controller's stopRecording.
        connection.stopRecording()
        // Recording has ended once the native handle is back to 0 and the controller no longer
        // holds a track uuid.
        assertTrue(AppRun.idleUntil { service.recordTrackHandle == 0L && connection.trackUuid == null })
        val stats = Common.trackStatsFromData(storedTrack(uuid).stats)!!
        assertEquals(2, stats.numberOfPoints)
        assertEquals(111.2, stats.distance, 0.1)
        // After stopping, the cache file is gone and the points are kept in the stored track's
        // stats.
        assertTrue(!path.exists())
    }

    /** A returning user who has allowed nothing taps record: notifications, then location are asked; recording again offers to continue the last track. */
    @Test
    fun recordControlAsksNotificationsThenLocationAndContinuesTheLastTrack() {
        // Every permission is withdrawn, so the record button has to ask for them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val activity = AppRun.start()
        clearTracks()
        val connection = activity.getLocationController()
        val record = ((activity.mapFragment.mode as MapControlsController).motionLayout as MapControlsLayout).btnRecord
        record.performClick()
        // The first prompt, for notifications, is answered yes.
        host.PermissionDialog.answer(true) // notifications
        host.PermissionDialog.answer(true) // location
        assertTrue(AppRun.idleUntil { connection.track != null && connection.locationService != null })
        val service = (connection.locationService as LocationServiceStub).service
        val uuid = connection.track!!.uuid
        fix(0, 52.000)
        fix(10, 52.001)
        record.performClick()
        // Tapping record while a track is being recorded brings up the StopRecord sheet.
        AppRun.tapInSheet(activity, "StopRecord", R.string.stop_track_recording)
        assertTrue(AppRun.idleUntil { service.recordTrackHandle == 0L && connection.trackUuid == null })
        assertEquals(2, Common.trackStatsFromData(storedTrack(uuid).stats)!!.numberOfPoints)

        record.performClick()
        // Continuing reuses the same track uuid, and a new native handle starts recording.
        AppRun.tapInSheet(activity, "StartRecord", R.string.continue_last_track)
        assertTrue(AppRun.idleUntil { connection.track?.uuid == uuid && service.recordTrackHandle != 0L })
        fix(20, 52.002)
        record.performClick()
        AppRun.tapInSheet(activity, "StopRecord", R.string.stop_track_recording)
        assertTrue(AppRun.idleUntil { service.recordTrackHandle == 0L && connection.trackUuid == null })
        // Two points from the first run plus one from the continued run: 3.
        assertEquals(3, Common.trackStatsFromData(storedTrack(uuid).stats)!!.numberOfPoints)
    }

    @Test
    fun stopRecordBroadcastStopsTheRecordingAndKeepsTheTrack() {
        val (activity, service) = startRecording()
        val uuid = activity.getLocationController().track!!.uuid
        fix(0, 52.000)
        fix(10, 52.002)

        // The broadcast is limited to the app's own package and carries the action string from the
        // resources.
        app.sendBroadcast(Intent(app.getString(R.string.action_stop_record_track)).setPackage(app.packageName))
        assertTrue(AppRun.idleUntil { service.recordTrackHandle == 0L && activity.getLocationController().trackUuid == null })
        assertEquals(null, service.trackPath)
        assertNotNull(Common.trackStatsFromData(storedTrack(uuid).stats))
        // Two fixes 0.002 degrees of latitude apart: 2 × 111.2 = 222.4 m.
        assertEquals(222.4, Common.trackStatsFromData(storedTrack(uuid).stats)!!.distance, 0.1)
    }
}
