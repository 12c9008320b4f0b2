package com.garvobex.galileo

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the program as Android does for the job tests: its services bound, the launcher activity shown, start-up done. */
object AppRun {
    val app: GalileoApp get() = RuntimeEnvironment.getApplication() as GalileoApp

    /** Makes each of the app's services hand its binder to bindService, as Android does. */
    fun bindServices() {
        for (cls in listOf(com.garvobex.galileo.services.MapDownloadService::class.java, com.garvobex.galileo.services.LocationService::class.java)) {
            val intent = Intent(app, cls)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), Robolectric.setupService(cls).onBind(intent))
        }
    }

    private val started = mutableListOf<MainActivity>()

    /** Starts MainActivity with [intent] (the launcher intent when null) and runs the main looper until the map screen is up. */
    fun start(intent: Intent? = null): MainActivity {
        // Earlier tests' activities leave AppCompat's list of live activities, so a theme change here recreates only this one.
        started.forEach { it.delegate.onDestroy() }
        started.clear()
        bindServices()
        val launch = (intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            .setClass(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        started += activity
        idleUntil { app.isStartUpDone && activity.supportFragmentManager.findFragmentById(R.id.main_activity_container) is app.map3.MapFragment }
        return activity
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
