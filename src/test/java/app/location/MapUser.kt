package app.location

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import app.ui.details.RouteSetSheet
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import globus.glmap.MapPoint
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the route tests do as a user of the map screen: be somewhere, long-press a place, tap popups and menus. */
object MapUser {
    private val app get() = AppRun.app
    private var seconds = 0L

    /** The app started online with location granted, at [lat], [lon], the map over Tallinn; bound to the location service. */
    fun start(lat: Double, lon: Double): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val activity = AppRun.startAndReturn()
        AppRun.idleUntil { activity.getLocationController().locationService != null }
        fix(lat, lon)
        activity.mapFragment.mapViewHelper!!.renderer.apply { setMapCenter(MapPoint.CreateFromGeoCoordinates(59.418, 24.7625)); mapZoom = 12.0 }
        return activity
    }

    /** A gps fix 10 s after the last one. */
    fun fix(lat: Double, lon: Double, speed: Float = 0f, accuracy: Float = 5f) {
        seconds += 10
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; altitude = 40.0; this.accuracy = accuracy; this.speed = speed
            time = 1_700_000_000_000L + seconds * 1000L; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Holds a finger on the map at the place, then taps the popup's action at [action] (its position). */
    fun longPress(activity: MainActivity, lat: Double, lon: Double, action: Int) {
        val at = activity.mapFragment.mapViewHelper!!.renderer.convertInternalToDisplay(MapPoint.CreateFromGeoCoordinates(lat, lon))
        val map = activity.mapFragment.requireView().findViewById<View>(R.id.mapView)
        val t = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x.toFloat(), at.y.toFloat(), 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x.toFloat(), at.y.toFloat(), 0))
        (shadowOf(app).latestPopupWindow!!.contentView as ViewGroup).getChildAt(action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the map toolbar's menu button, then the entry titled [title]. */
    fun menu(activity: MainActivity, title: Int) {
        activity.mapFragment.toolbar!!.findViewById<View>(R.id.btnMenu).performClick()
        val list = views(shadowOf(app).latestPopupWindow!!.contentView).filterIsInstance<ListView>().single()
        val i = (0 until list.count).first { list.adapter.getItem(it).toString() == activity.getString(title) }
        list.performItemClick(list, i, list.adapter.getItemId(i))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The row of [list] titled [title], scrolled into view. */
    fun row(list: androidx.recyclerview.widget.RecyclerView, title: String): View {
        val i = (list.adapter as app.ui.CellAdapter).items.indexOfFirst { it.extras.get(0)?.toString() == title }
        list.scrollToPosition(i)
        AppRun.idleUntil { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun sheet(activity: MainActivity) = activity.mapFragment.detailsView?.currentDetails as? RouteSetSheet

    /** The view and all views under it. */
    fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts shown under [view]. */
    fun texts(view: View): List<String> = views(view).filterIsInstance<android.widget.TextView>().filter { it.isShown }.map { it.text.toString() }
}
