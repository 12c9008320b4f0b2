package com.garvobex.galileo.widgets

import android.Manifest
import android.appwidget.AppWidgetManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import app.account.DatabaseHelper
import app.location.LocationServiceStub
import app.map.UnitFormatter
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home-screen widgets, redrawn from the location service's state. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @Test
    fun widgetsShowTheRecordingAndTheLargeOneSavesTheLocation() {
        val app = AppRun.app
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val small = widgets.createWidget(TrackRecordingWidgetProviderSmall::class.java, R.layout.widget_track_recording_small)
        val large = widgets.createWidget(TrackRecordingWidgetProviderLarge::class.java, R.layout.widget_track_recording_large)

        // The map screen's record control starts a recording in the service, which gets a fix from the platform location manager;
        // earlier tests' tracks go, so the free limit leaves room.
        val activity = AppRun.startAndReturn()
        DatabaseHelper.getRealm().executeTransaction { it.delete(ModelTrack::class.java) }
        val connection = activity.getLocationController()
        assertTrue(AppRun.idleUntil { connection.locationService != null })
        activity.toggleTrackRecording()
        host.PermissionDialog.answer(true) // the recording's notification is allowed
        assertTrue(AppRun.idleUntil { connection.track != null && connection.locationService != null })
        val service = (connection.locationService as LocationServiceStub).service
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.0; longitude = 13.0; altitude = 120.0; accuracy = 5f; speed = 2.5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()

        val res = app.resources
        val largeView = widgets.getViewFor(large)
        assertEquals(UnitFormatter.formatSpeed(res, 2.5).first, largeView.findViewById<TextView>(R.id.tripSpeed).text.toString())
        assertEquals(UnitFormatter.formatAltitude(res, 120.0, true).first, largeView.findViewById<TextView>(R.id.tripHeight).text.toString())
        val smallView = widgets.getViewFor(small)
        assertEquals(app.getString(R.string.recording_now), smallView.findViewById<TextView>(R.id.recordingStatus).text.toString())
        assertEquals(View.VISIBLE, largeView.findViewById<View>(R.id.btnStop).visibility)

        // "Save current location" opens the app asking it to save a bookmark there.
        largeView.findViewById<View>(R.id.save_current_location).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertTrue(opened.getBooleanExtra("widget_save_current_location", false))

        // The widget's stop ends the recording: the widgets show the record button again, and the map screen's record control starts a new one.
        largeView.findViewById<View>(R.id.btnStop).performClick()
        assertTrue(AppRun.idleUntil { service.recordTrackHandle == 0L })
        assertEquals(View.GONE, widgets.getViewFor(large).findViewById<View>(R.id.btnStop).visibility)
        assertEquals(View.GONE, widgets.getViewFor(small).findViewById<View>(R.id.recordingStatus).visibility)
        assertTrue(AppRun.idleUntil { connection.track == null })
        activity.toggleTrackRecording()
        AppRun.startNewTrackIfOffered(activity)
        assertTrue(AppRun.idleUntil { connection.track != null && service.recordTrackHandle != 0L })
        connection.stopRecording()
    }
}
