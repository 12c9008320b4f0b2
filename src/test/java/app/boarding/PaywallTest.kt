package app.boarding

import android.Manifest
import android.view.View
import android.widget.TextView
import app.account.DatabaseHelper
import app.map.Settings
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

/** The limit screen and the paywall: billing answers unpaid and the licence the update server sends is refused. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    companion object {
        /** The update server's answer: three products and a licence whose signature no key made. */
        const val ANSWER = """{"product_ids":["com.example.galileo.full","com.vendor.app.subscription.year","com.vendor.app.subscription.month"],
            "default_product_index":1,"license":{"start":0.0,"end":4.0E12,"name":"someone","signature":"AAECAwQ="}}"""
        @Volatile var requests = 0

        /** Answers the app's update server (user.service.example) on this machine; any other https address goes on as usual. */
        init {
            val usual = URL("https://localhost/")
            runCatching {
                URL.setURLStreamHandlerFactory { protocol ->
                    if (protocol != "https") null else object : URLStreamHandler() {
                        override fun openConnection(u: URL): URLConnection =
                            if (u.host != "user.service.example") URL(usual, u.toExternalForm()).openConnection()
                            else object : HttpURLConnection(u) {
                                override fun connect() {}
                                override fun disconnect() {}
                                override fun usingProxy() = false
                                override fun getOutputStream() = ByteArrayOutputStream()
                                override fun getResponseCode() = 200
                                override fun getInputStream() = ByteArrayInputStream(ANSWER.toByteArray()).also { requests++ }
                            }
                    }
                }
            }
        }
    }

    @Test
    fun trackOverTheFreeLimitOpensTheLimitScreenAndNothingUnlocks() {
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A licence stored by an earlier run.
        Settings.licenseName = "earlier"
        Settings.licenseSignature = "AAECAwQ="
        val activity = AppRun.start()
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        repeat(Common.FREE_TRACKS) { Common.createTrack(realm) }
        realm.commitTransaction()

        // The record control is refused: the limit screen opens on the track limit, and no recording starts.
        activity.toggleTrackRecording()
        var paywall: SubscriptionFragment? = null
        assertTrue(AppRun.idleUntil {
            paywall = activity.supportFragmentManager.fragments.filterIsInstance<SubscriptionFragment>().firstOrNull()
            paywall?.productDetails != null
        })
        val screen = paywall!!
        assertEquals(1, screen.requireArguments().getInt("limit_action"))
        assertTrue(generateSequence { shadowOf(AppRun.app).nextStartedService }.none { it.hasExtra("track_path") })
        val view = screen.requireView()
        assertEquals(activity.getColor(R.color.red), view.findViewById<TextView>(R.id.limitTracks).currentTextColor)

        // The products come from the server's list; the store (billing unpaid) has no details, so no price is shown.
        assertTrue(requests > 0)
        assertEquals(listOf("com.example.galileo.full", "com.vendor.app.subscription.year", "com.vendor.app.subscription.month"),
            activity.billingController.purchaseRecords)
        assertEquals("com.vendor.app.subscription.year", screen.selectedProductId)
        assertEquals(View.GONE, view.findViewById<View>(R.id.progressBar).visibility)

        // The server's licence is refused by the licence check: the stored licence is cleared and nothing unlocks.
        assertFalse(Common.isPro())
        assertEquals(0.0, Settings.licenseStart, 0.0)
        assertEquals("", Settings.licenseName)
        assertEquals("", Settings.licenseSignature)

        // A purchase attempt ends without a purchase: the limit screen stays and the limit holds.
        val purchase = view.findViewById<View>(R.id.buttonPurchase)
        purchase.performClick()
        purchase.performClick()
        AppRun.idleUntil(1000) { false }
        assertTrue(screen.isAdded)
        assertFalse(Common.isWithinLimit(1, realm))
        // The realm outlives the test's app: the tracks made here go.
        realm.executeTransaction { it.delete(com.garvobex.galileo.models.ModelTrack::class.java) }
    }
}
