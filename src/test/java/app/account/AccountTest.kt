package app.account

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import app.boarding.OnboardingStep
import app.boarding.SyncAuthBoardingFragment
import app.dialogs.SingleInputDialogFragment
import app.map.Settings as AppSettings
import app.map3.MapControlsController
import app.map3.MapControlsLayout
import app.settings.AuthFragment
import app.settings.SettingsFragment
import app.settings.UserProfileFragment
import app.ui.details.SwipeDragCallback
import app.utils.DialogUtils
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.account.AccountServer

/** The account: sign-up and sign-in, the profile, its name, its devices and logout, against the account server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val server = AccountServer.start(2)
    private val ann = "ann@example.org"

    /** Each test is a new process: no settings value is kept in memory from the last one. */
    @Before fun newProcess() = app.map.AppSettings.valueCache.clear()

    @After fun stopServer() = server.close()

    /** Points the app at the stand-in by its "account_server" setting (with more stored settings), then starts it. */
    private fun start(vararg prefs: Pair<String, String>): MainActivity {
        val stored = AppSettings.preferences().edit().putString("account_server", server.url())
        for ((key, value) in prefs) stored.putString(key, value)
        stored.commit()
        return AppRun.start()
    }

    /** Ann, signed up elsewhere, signed in on this phone and a tablet: the app starts signed in. */
    private fun startSignedIn(): MainActivity {
        val token = server.addUser(ann, "secret", "Ann", "phone-1", "tablet-2")
        return start("user_uuid" to "phone-1", "realmToken" to token)
    }

    private fun top(activity: MainActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.main_activity_container)
    private fun views(v: View): Sequence<View> = sequence { yield(v); if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i))) }
    private fun shown(v: View?): List<String> = if (v == null) emptyList() else views(v).filterIsInstance<TextView>().map { it.text.toString() }.toList()
    private inline fun <reified T : Fragment> waitFor(activity: MainActivity): T {
        assertTrue(AppRun.idleUntil { top(activity) is T })
        return top(activity) as T
    }

    /** The settings screen, from the map's settings button. */
    private fun openSettings(activity: MainActivity): SettingsFragment {
        ((activity.mapFragment.mode as MapControlsController).motionLayout as MapControlsLayout).btnSettings.performClick()
        return waitFor(activity)
    }

    /** A tap on the settings screen's profile cell. */
    private fun tapProfileCell(settings: SettingsFragment) = settings.adapter.items.first { it.layoutId == 100 }.action!!.onClick(settings.recyclerView)

    /** The e-mail sign-in screen, as the sign-in step opens it. */
    private fun openMailSignIn(activity: MainActivity): AuthFragment {
        waitFor<SyncAuthBoardingFragment>(activity).requireView().findViewById<View>(R.id.authMail).performClick()
        return waitFor(activity)
    }

    private fun AuthFragment.submit(email: String, password: String) {
        requireView().findViewById<EditText>(R.id.txtEmail).setText(email)
        requireView().findViewById<EditText>(R.id.txtPassword).setText(password)
        requireView().findViewById<EditText>(R.id.txtPasswordCheck).setText(password)
        requireView().findViewById<View>(R.id.buttonNext).performClick()
    }

    private fun openProfile(activity: MainActivity): UserProfileFragment {
        tapProfileCell(openSettings(activity))
        val profile = waitFor<UserProfileFragment>(activity)
        assertTrue(AppRun.idleUntil { profile.user != null })
        return profile
    }

    private fun cachedEmail() = UserClient.json.decodeFromString(UserInfoResponse.serializer(), AppSettings.cachedUserInfo).user.email

    @Test
    fun signUpThenSignInByEmailStoresTheTokenAndTheProfile() {
        val activity = start("user_uuid" to "phone-1")
        tapProfileCell(openSettings(activity))
        val signUp = openMailSignIn(activity)
        signUp.requireView().findViewById<View>(R.id.buttonMode).performClick()
        signUp.submit("bob@example.org", "pw1")
        // Signed up: the token the server gave this phone is stored, the profile is fetched and shown.
        val profile = waitFor<UserProfileFragment>(activity)
        assertEquals(server.tokenOf("bob@example.org", "phone-1"), AppSettings.realmToken)
        assertTrue(AppRun.idleUntil { AppSettings.cachedUserInfo.isNotEmpty() && profile.user != null })
        assertEquals("bob@example.org", cachedEmail())

        // Signing in again from the sign-in step replaces the token with a new one.
        val first = AppSettings.realmToken
        DialogUtils.openStep(activity, OnboardingStep.SyncAuth)
        openMailSignIn(activity).submit("bob@example.org", "pw1")
        assertTrue(AppRun.idleUntil { AppSettings.realmToken != first })
        assertEquals(server.tokenOf("bob@example.org", "phone-1"), AppSettings.realmToken)
        assertEquals(listOf("POST /api/auth/register", "POST /api/auth/email"), server.requests.filter { "/auth/" in it })
    }

    @Test
    fun fetchedProfileShowsNameAndEmail() {
        val activity = startSignedIn()
        val settings = openSettings(activity)
        assertTrue(AppRun.idleUntil { shown(settings.view).containsAll(listOf("Ann", ann)) })
        assertEquals(ann, cachedEmail())
        // The profile screen lists the devices at its end.
        tapProfileCell(settings)
        val profile = waitFor<UserProfileFragment>(activity)
        assertTrue(AppRun.idleUntil { profile.user != null })
        profile.recyclerView.scrollToPosition(profile.adapter.items.indexOfFirst { it.extras[0] == "tablet-2" })
        assertTrue(AppRun.idleUntil { shown(profile.view).containsAll(listOf("phone-1", "tablet-2")) })
    }

    /** Ann has no picture (the server answers 404, which decodes to no bitmap): settings and profile keep their placeholder, nothing throws. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withoutPictureThePlaceholderStays() {
        val thrown = mutableListOf<Throwable>()
        val before = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            val profile = openProfile(startSignedIn())
            assertTrue(AppRun.idleUntil { server.requests.count { "/api/users/picture/" in it } >= 2 })
            assertFalse(AppRun.idleUntil(2000) { thrown.isNotEmpty() })
            val avatar = views(profile.requireView()).filterIsInstance<ImageView>().first { it.id == R.id.avatar }
            assertEquals(R.drawable.ic_avatar, shadowOf(avatar.drawable).createdFromResId)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = before
        }
    }

    @Test
    fun changedNameReachesTheServer() {
        val activity = startSignedIn()
        val profile = openProfile(activity)
        profile.toolbar!!.rightButton!!.performClick()
        profile.adapter.items.first { it.extras[0] == "Ann" }.action!!.onClick(profile.recyclerView)
        assertTrue(AppRun.idleUntil { activity.supportFragmentManager.fragments.any { it is SingleInputDialogFragment } })
        val input = views(activity.supportFragmentManager.fragments.filterIsInstance<SingleInputDialogFragment>().single().dialog!!.window!!.decorView)
            .filterIsInstance<EditText>().single()
        input.setText("Ann Lee")
        input.onEditorAction(6)
        assertTrue(AppRun.idleUntil { server.user(ann).name == "Ann Lee" && profile.user?.user?.name == "Ann Lee" })
    }

    @Test
    fun removingAnotherDeviceSignsItOutOnTheServer() {
        val activity = startSignedIn()
        val profile = openProfile(activity)
        val tablet = profile.adapter.items.indexOfFirst { it.extras[0] == "tablet-2" }
        profile.recyclerView.scrollToPosition(tablet)
        assertTrue(AppRun.idleUntil { profile.recyclerView.findViewHolderForAdapterPosition(tablet) != null })
        // Swiped away; the removal is sent once the undo time is over.
        SwipeDragCallback(activity, profile).onSwiped(profile.recyclerView.findViewHolderForAdapterPosition(tablet)!!, ItemTouchHelper.LEFT)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(AppRun.idleUntil { server.user(ann).devices.keys == setOf("phone-1") })
        assertNull(server.tokenOf(ann, "tablet-2"))
        assertEquals(server.tokenOf(ann, "phone-1"), AppSettings.realmToken)
        // The list then shows the devices the server now has.
        assertTrue(AppRun.idleUntil { profile.adapter.items.mapNotNull { (it.extras[18] as? UserDeviceInfo)?.id } == listOf("phone-1") })
    }

    @Test
    fun logoutClearsTheToken() {
        val activity = startSignedIn()
        val profile = openProfile(activity)
        profile.adapter.items.first { it.extras[0] == activity.getString(R.string.action_logout) }.action!!.onClick(profile.recyclerView)
        assertTrue(AppRun.idleUntil { activity.supportFragmentManager.findFragmentByTag("Logout")?.let { (it as androidx.fragment.app.DialogFragment).dialog } != null })
        val sheet = (activity.supportFragmentManager.findFragmentByTag("Logout") as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView
        views(sheet).filterIsInstance<TextView>().first { it.text == activity.getString(R.string.action_logout) }.performClick()
        assertTrue(AppRun.idleUntil { server.tokenOf(ann, "phone-1") == null })
        assertEquals("", AppSettings.realmToken)
        assertEquals("", AppSettings.cachedUserInfo)
    }

    /** A token the server no longer knows (the device was removed elsewhere): the profile's 401 signs the app out. */
    @Test
    fun profileOfASignedOutDeviceSignsOut() {
        server.addUser(ann, "secret", "Ann", "tablet-2")
        val activity = start("user_uuid" to "phone-1", "realmToken" to "removed-elsewhere")
        tapProfileCell(openSettings(activity))
        assertTrue(AppRun.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == activity.getString(R.string.logged_out) })
        assertEquals("", AppSettings.realmToken)
        assertTrue(AppRun.idleUntil { top(activity) is SettingsFragment })
    }

    /** Google from the sign-in step: the browser's redirect signs in only when it brings back the state of the request the app sent. */
    @Test
    fun googleRedirectIsTakenOnlyWithTheStateOfItsRequest() {
        AppSettings.preferences().edit().putString("account_server", server.url()).commit()
        val controller = AppRun.launch()
        tapProfileCell(openSettings(controller.get()))
        waitFor<SyncAuthBoardingFragment>(controller.get()).requireView().findViewById<View>(R.id.authGoogle).performClick()
        val state = shadowOf(controller.get()).nextStartedActivity.data!!.getQueryParameter("state")!!
        fun redirect(state: String) = controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${MainActivity.OAUTH_REDIRECT}#access_token=T&state=${Uri.encode(state)}")))
        // A redirect that answers no request of this app (its state is the provider's path alone) is not sent on.
        redirect("/api/auth/google")
        assertFalse(AppRun.idleUntil(1000) { "POST /api/auth/google" in server.requests })
        redirect(state)
        assertTrue(AppRun.idleUntil { "POST /api/auth/google" in server.requests })
    }

    /** A client reset handler of the restarting kind restarts sync without a screen to report to. */
    @Test
    fun clientResetHandlerRestartsSync() = assertEquals(Unit, ClientResetHandler(null, 1).invoke())

    @Test
    fun signInErrorsAreShown() {
        server.addUser(ann, "secret", "Ann", "tablet-2", "laptop-3")
        val activity = start("user_uuid" to "phone-1")
        tapProfileCell(openSettings(activity))
        val auth = openMailSignIn(activity)
        // A wrong password: the server's 401 shows the e-mail sign-in message.
        auth.submit(ann, "wrong")
        assertTrue(AppRun.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_401_from_mail) })
        // The right password on a third device: the server's 409 offers to manage the devices.
        auth.submit(ann, "secret")
        assertTrue(AppRun.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == activity.getString(R.string.error_device_limit) })
        assertEquals("", AppSettings.realmToken)
        // Signing up with a taken e-mail: the 409 of a sign-up says the user exists.
        auth.requireView().findViewById<View>(R.id.buttonMode).performClick()
        auth.submit(ann, "other")
        assertTrue(AppRun.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_user_exists) })
        // A password reset for an unknown e-mail: its 401 has its own message.
        auth.requireView().findViewById<View>(R.id.buttonMode).performClick()
        auth.requireView().findViewById<View>(R.id.buttonRestorePassword).performClick()
        auth.submit("nobody@example.org", "")
        assertTrue(AppRun.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_401_from_restore) })
        assertEquals("", AppSettings.realmToken)
    }
}
