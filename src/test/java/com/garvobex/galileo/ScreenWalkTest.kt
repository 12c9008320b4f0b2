package com.garvobex.galileo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.graphics.ColorUtils
import app.location.MapUser
import app.map3.MapControlsController
import app.map3.MapControlsLayout
import com.garvobex.galileo.viewholders.RecyclerViewCell
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** A new user's walk by touch on a phone of 360 by 740 dp: each control touched is on the screen and not covered, and the texts read on their backgrounds, in the light and the dark theme. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ScreenWalkTest {
    private lateinit var activity: MainActivity

    private fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    private fun controls() = (activity.mapFragment.mode as MapControlsController).motionLayout as MapControlsLayout

    private fun shown(text: String): TextView = MapUser.views(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString().equals(text, true) }
        ?: throw AssertionError("\"$text\" is not on the screen")

    /** Checks that [view] has a size, lies on the screen and is not drawn over by another view, then touches its centre. */
    private fun touch(view: View) {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val screen = view.rootView
        assertTrue("$view is 0 px", view.width > 0 && view.height > 0)
        assertTrue("$view is off the screen at ${at.toList()}", at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= screen.width && at[1] + view.height <= screen.height)
        assertTrue("$view is covered", !covered(view))
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    /** Where [view] alone draws opaque pixels, the whole screen shows others: something lies over it. */
    private fun covered(view: View): Boolean {
        val alone = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(alone))
        val whole = Bitmap.createBitmap(view.rootView.width, view.rootView.height, Bitmap.Config.ARGB_8888)
        view.rootView.draw(Canvas(whole))
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        var drawn = 0
        var different = 0
        for (x in 0 until view.width) for (y in 0 until view.height) {
            val pixel = alone.getPixel(x, y)
            if (Color.alpha(pixel) < 255) continue
            drawn++
            if (pixel != whole.getPixel(at[0] + x, at[1] + y)) different++
        }
        return different * 50 > drawn
    }

    /** Each list row's text in the app's text colours reads on the row's background (WCAG's 4.5:1). */
    private fun assertRowsReadable() {
        val rows = MapUser.views(activity.window.decorView).filterIsInstance<RecyclerViewCell>().filter { it.isShown }
        val textColors = listOf(R.color.primary_text, R.color.secondary_text).map { activity.getColor(it) }
        assertTrue(rows.isNotEmpty())
        for (row in rows) {
            val background = (row.background as? ColorDrawable)?.color ?: continue
            MapUser.views(row).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() && it.currentTextColor in textColors }.forEach {
                assertTrue("\"${it.text}\" on its row", ColorUtils.calculateContrast(it.currentTextColor, background) >= 4.5)
            }
        }
    }

    /** Each text shown reads on the nearest background behind it (at least 2:1, which accent colours pass too). */
    private fun assertTextsReadable() {
        val window = android.util.TypedValue().also { activity.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        for (text in MapUser.views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }) {
            val background = generateSequence(text as View) { it.parent as? View }.mapNotNull { (it.background as? ColorDrawable)?.color }.firstOrNull() ?: window
            assertTrue("\"${text.text}\" on its background", ColorUtils.calculateContrast(text.currentTextColor, background or 0xFF000000.toInt()) >= 2.0)
        }
    }

    @Test
    fun newUserWalksByTouchFromTheStart() {
        activity = AppRun.start(firstStart = true)
        settle()
        // The intro's steps, location later, then the map list a new user picks from.
        repeat(4) { touch(shown(activity.getString(R.string.next))) }
        touch(shown(activity.getString(R.string.later)))
        touch(shown(activity.getString(R.string.later)))
        shown(activity.getString(R.string.title_download_maps))
        assertRowsReadable()

        // A returning user's map screen: settings, then sign-in by e-mail with each field's word.
        activity = AppRun.start()
        settle()
        touch(controls().btnSettings)
        assertRowsReadable()
        touch(shown(activity.getString(R.string.signin_settings)))
        touch(shown(activity.getString(R.string.email)))
        val fields = MapUser.views(activity.window.decorView).filterIsInstance<EditText>().filter { it.isShown }
        assertTrue(fields.size >= 2 && fields.all { !it.hint.isNullOrEmpty() })
        touch(shown(activity.getString(R.string.cancel)))

        // The map sources sheet: its tabs lie free of the sheet's handle.
        activity = AppRun.start()
        settle()
        touch(controls().btnMapSource)
        touch(shown(activity.getString(R.string.offline_maps)))
        assertRowsReadable()

        // The dark theme chosen in settings: the next screens' texts read on their backgrounds.
        activity = AppRun.start()
        settle()
        touch(controls().btnSettings)
        touch(shown(activity.getString(R.string.theme)))
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        touch(MapUser.views(dialog.window!!.decorView).filterIsInstance<TextView>().first { it.text == activity.getString(R.string.dark_theme) })

        // A route from a long press, saved as a track: its details sheet keeps its action bar on the screen under the longer list.
        activity = MapUser.start(59.4390, 24.7900)
        MapUser.longPress(activity, 59.4470, 24.7350, 2)
        AppRun.idleUntil { "3.2 km" in MapUser.texts(MapUser.sheet(activity)!!.recyclerView) }
        MapUser.menu(activity, R.string.save_route)
        AppRun.idleUntil { activity.findViewById<View>(R.id.btnEdit) != null }
        touch(activity.findViewById(R.id.btnEdit))
        assertTextsReadable()
    }

    /** Night mode is the default again for the next tests. */
    @After
    fun lightAgain() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
}
