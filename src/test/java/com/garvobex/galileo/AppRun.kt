package com.garvobex.galileo

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import app.map.ObserverRegistry
import app.map.Settings as AppSettings
import globus.glroute.GLRoute
import globus.glroute.GLRoutePoint
import globus.glroute.GLRouteRequest
import org.robolectric.android.controller.ActivityController
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the program as Android does for the job tests: its services bound, the launcher activity shown, start-up done. */
object AppRun {
    val app: GalileoApp get() = RuntimeEnvironment.getApplication() as GalileoApp

    /** Starts MainActivity with [intent] (the launcher intent when null) and runs the main looper until the map screen (on a [firstStart], the intro over it) is up. */
    fun start(intent: Intent? = null, firstStart: Boolean = false): MainActivity = launch(intent, firstStart).get()

    /** Starts the app as [start] does, then brings the activity back to the front (as after the permission dialog): it binds the location service on resume. */
    fun startAndReturn(): MainActivity = launch(null).pause().resume().get()

    /** Starts the app as [start] does and hands back the activity's controller. */
    fun launch(intent: Intent? = null, firstStart: Boolean = false): ActivityController<MainActivity> {
        // A returning user's launch count (above 1): the first start's intro would cover the map screen the jobs use.
        AppSettings.runCount = if (firstStart) 0 else maxOf(AppSettings.runCount, 2)
        // A new run of the app: earlier tests' map downloads are not counted against this run's free limit.
        com.garvobex.galileo.utils.Common.pendingDownloads = 0
        // Nor do earlier tests' screens still listen to the app's messages.
        ObserverRegistry.observers.removeIf { it is androidx.fragment.app.Fragment }
        // Earlier tests' activities leave AppCompat's list of live activities, so a theme change here recreates only this run's.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        host.AppLauncher.bindServices()
        host.AppLauncher.connectNetwork()
        val launch = (intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            .setClass(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        idleUntil { app.isStartUpDone && controller.get().supportFragmentManager.findFragmentById(R.id.main_activity_container)
            .let { it is app.map3.MapFragment || firstStart && it is app.boarding.IntroVideoFragment } }
        return controller
    }

    /** Taps the button titled [title] of the action sheet [tag] once it is up. */
    fun tapInSheet(activity: MainActivity, tag: String, title: Int) {
        fun sheet() = activity.supportFragmentManager.findFragmentByTag(tag) as? actionsheet.ActionSheetDialog
        check(idleUntil { sheet()?.dialog?.isShowing == true }) { "No $tag sheet" }
        val buttons = sheet()!!.dialog!!.findViewById<android.view.ViewGroup>(R.id.buttons)
        (0 until buttons.childCount).map { buttons.getChildAt(it) as android.widget.TextView }.single { it.text == activity.getString(title) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A recording was asked for with location and notifications allowed: where the last track is offered for continuing, a new one is started. */
    fun startNewTrackIfOffered(activity: MainActivity) {
        idleUntil { activity.getLocationController().track != null || activity.supportFragmentManager.findFragmentByTag("StartRecord") != null }
        if (activity.getLocationController().track == null) tapInSheet(activity, "StartRecord", R.string.start_new_track)
    }

    /** The engine's route through [points] (latitude to longitude), requested as the route sheet requests it. */
    fun route(vararg points: Pair<Double, Double>): GLRoute {
        val request = GLRouteRequest()
        points.forEach { request.addPoint(GLRoutePoint(it.first, it.second, Double.NaN, true, true)) }
        var route: GLRoute? = null
        request.start(object : GLRouteRequest.ResultsCallback {
            override fun onResult(result: GLRoute) { route = result }
            override fun onError(error: globus.glmap.GLMapError) {}
        })
        idleUntil { route != null }
        return route!!
    }

    /** Runs the main looper (and lets background work finish) until [done] holds or [millis] pass; returns [done]. */
    fun idleUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done()
    }
}
