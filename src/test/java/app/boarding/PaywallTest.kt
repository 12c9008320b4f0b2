package app.boarding

import android.Manifest
import android.view.View
import android.widget.TextView
import app.account.DatabaseHelper
import app.map.Settings
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.Common
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.AppServer

/** The limit screen and the paywall: the update server's products with the store's prices; the store answers unpaid and no licence comes. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    private val server = AppServer.start()

    @After fun stopServer() = server.close()

    @Test
    fun trackOverTheFreeLimitOpensTheLimitScreenWithPricesAndAPurchaseLeavesTheUserFree() {
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A licence stored by an earlier run; the app is pointed at the update server's stand-in.
        Settings.licenseName = "earlier"
        Settings.licenseSignature = "AAECAwQ="
        Settings.preferences().edit().putString("update_server", server.url()).commit()
        val activity = AppRun.start()
        // At start the app asks the update server for its products and the store for their details.
        assertTrue(AppRun.idleUntil { activity.billingController.products.size == 3 })
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        repeat(Common.FREE_TRACKS) { Common.createTrack(realm) }
        realm.commitTransaction()

        // The record control is refused: the limit screen opens on the track limit, and no recording starts.
        activity.toggleTrackRecording()
        host.PermissionDialog.answer(true) // the recording's notification is allowed
        var paywall: SubscriptionFragment? = null
        assertTrue(AppRun.idleUntil {
            paywall = activity.supportFragmentManager.fragments.filterIsInstance<SubscriptionFragment>().firstOrNull()
            paywall?.productDetails?.isNotEmpty() == true
        })
        val screen = paywall!!
        assertEquals(1, screen.requireArguments().getInt("limit_action"))
        assertTrue(generateSequence { shadowOf(AppRun.app).nextStartedService }.none { it.hasExtra("track_path") })
        val view = screen.requireView()
        assertEquals(activity.getColor(R.color.red), view.findViewById<TextView>(R.id.limitTracks).currentTextColor)

        // The products are the server's list, in its order, each button with the store's price; its default is selected.
        assertTrue(server.requests.contains("POST /api/google/update"))
        assertEquals(listOf("com.example.galileo.full", "com.vendor.app.subscription.year", "com.vendor.app.subscription.month"),
            activity.billingController.purchaseRecords)
        assertEquals(listOf("$29.99", "$9.99", "$1.99"), listOf(R.id.buttonProduct1, R.id.buttonProduct2, R.id.buttonProduct3)
            .map { view.findViewById<TextView>(it).text.lines()[1].substringBefore("/") })
        assertEquals("com.vendor.app.subscription.year", screen.selectedProductId)

        // No licence comes from the server: the stored licence is cleared and nothing unlocks.
        assertFalse(Common.isPro())
        assertEquals("", Settings.licenseName)
        assertEquals("", Settings.licenseSignature)

        // Next shows the product buttons; the lifetime product is bought: the store's flow ends unpaid
        // (the user cancels), the limit screen stays and the limit holds.
        val purchase = view.findViewById<View>(R.id.buttonPurchase)
        purchase.performClick()
        view.findViewById<View>(R.id.buttonProduct1).performClick()
        purchase.performClick()
        AppRun.idleUntil(1000) { false }
        assertTrue(screen.isAdded)
        assertFalse(Common.isPro())
        assertFalse(Common.isWithinLimit(1, realm))
        // The realm outlives the test's app: the tracks made here go.
        realm.executeTransaction { it.delete(com.garvobex.galileo.models.ModelTrack::class.java) }
    }
}
