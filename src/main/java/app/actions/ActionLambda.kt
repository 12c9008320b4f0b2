/*
 * Many single-argument callbacks live in one class. invoke casts its argument by kind and either
 * handles it inline or passes it to dispatch, handleOverlay or onPermissionResult, which switch on
 * kind again. What context and payload hold depends entirely on kind, so every cast must match how
 * the instance was built, or a ClassCastException is thrown when the callback runs. The jobs
 * include moving the map camera, opening selected map objects, handling a location-permission
 * answer, storing a login token, keeping the newest matching file, refreshing settings rows and
 * speaking text under audio focus. The only state kept between calls is in the Ref holders passed
 * in as context and payload.
 */
package app.actions

import app.account.AuthResponse
import app.analytics.Analytics
import app.analytics.EventCategory
import app.account.RequestType
import app.account.StatusException
import app.account.UserClient
import app.account.UserSyncContinuation
import android.app.AlertDialog
import android.graphics.Bitmap
import android.location.LocationManager
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.WorkSource
import android.speech.tts.TextToSpeech
import android.widget.Toast
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.RealmItem
import com.garvobex.galileo.services.LocationService
import com.garvobex.galileo.utils.MapViewHelper
import com.google.android.gms.location.LocationRequest
import com.garvobex.galileo.MainActivity as MainControllerHolder
import app.charts.CategoryChooserFragment as DialogChooserFragment
import app.boarding.OnboardingFragment as BoardingFragment
import fragments.OnlineMapsFragment
import globus.glmap.GLMapBBox
import globus.glmap.GLMapVectorObject
import app.utils.DialogUtils
import app.map3.MapControlsController
import app.map2.BookmarkSelection
import app.map2.FolderSelection
import app.map2.VectorObjectKey
import app.settings.SettingsFragment as IconSettingsFragment
import app.settings.TrackStyleFragment as SettingsFragment
import app.map.Settings as AppSettings
import app.map.importFiles
import actionsheet.SheetLayout
import java.io.File
import java.util.ArrayList
import java.util.HashSet
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Several one-argument callbacks share this class; [kind] selects which body runs.
class ActionLambda(
    val context: Any?,
    val kind: Int,
    val payload: Any?,
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * Takes the same three values in a different order and forwards them to the primary
     * constructor, with the activity as context.
     */
    constructor(payload: Any?, activity: MainActivity, kind: Int) : this(activity, kind, payload)

    /**
     * Reached from invoke for kinds 6 and 12 and for any kind invoke does not list, so i1 is the
     * numeric argument already converted to Int.
     */
    fun dispatch(i1: Int) {
        when (kind) {
            6 -> {
                val c1 = (context as MainControllerHolder).mapFragment
                val f0 = c1.mapViewHelper
                if (f0 != null) {
                    f0.moveToBoundingBox(payload as GLMapBBox, c1, topPadding = true)
                }
            }
            12 -> {
                // Int.MAX_VALUE is a sentinel meaning "choose another category", which opens the
                // chooser instead of saving i1. For example, 3 is stored as the preference value,
                // while Int.MAX_VALUE only shows the fragment.
                if (i1 == Int.MAX_VALUE) {
                    (context as BaseActivity).showFragment(DialogChooserFragment())
                } else {
                    // The value is saved before the row is refreshed, so the redrawn row reads the
                    // new preference.
                    app.map.AppSettings.setIntPreference(app.map.AppSettings.defaultBookmarkCategoryPreference, app.map.AppSettings.INSTANCE, app.map.AppSettings.properties[61], i1)
                    (payload as SettingsFragment).requestNavigationMode().refreshRow(2)
                }
            }
            else -> {
                // The sheet layout is updated with the selected index before the optional callback
                // runs. A null payload means only the layout changes.
                val layout = context as SheetLayout
                layout.update(layout.view, i1, null)
                (payload as ((Int) -> Unit)?)?.invoke(i1)
            }
        }
    }

    /**
     * Reached from invoke for kinds 1, 2, 4 and 5, with the controls controller as the argument.
     * Kind 5 falls through to the RealmItem branch.
     */
    fun handleOverlay(controls: MapControlsController) {
        when (kind) {
            1 -> {
                (context as MainActivity).mapFragment.setSearch(payload as String)
            }
            2 -> {
                // Tracking mode is set to 0 before the object is opened here and in the RealmItem
                // branch, and it is left alone for search and bounding-box moves.
                controls.setTrackingMode(0)
                (context as MainActivity).mapFragment.openObject(VectorObjectKey((payload as Ref.ObjectRef<*>).element as GLMapVectorObject), 1, true)
            }
            4 -> {
                val activity = context as MainActivity
                val f0 = activity.mapFragment.mapViewHelper
                if (f0 != null) {
                    // Unlike kind 6 in dispatch, this move is animated and adds extra padding.
                    // Both kinds do nothing while the map view helper is null.
                    f0.moveToBoundingBox(payload as GLMapBBox, activity.mapFragment, animate = true, extraPadding = true, topPadding = true)
                }
            }
            else -> {
                val item = payload as RealmItem
                // Realm only allows changes inside a write transaction, so a hidden item is made
                // visible between begin and commit before it is opened. An item that is already
                // visible causes no transaction.
                if (!item.visible) {
                    val realm = item.realm
                    realm.beginTransaction()
                    item.visible = true
                    realm.commitTransaction()
                }
                controls.setTrackingMode(0)
                // Bookmarks and folders open at once with mode 2. Any other RealmItem subtype is
                // made visible, but nothing is opened.
                when (item) {
                    is ModelBookmark -> {
                        (context as MainActivity).mapFragment.openObject(BookmarkSelection(item), 2, true)
                    }
                    is ModelTrack -> {
                        val activity = context as MainActivity
                        val app = activity.application as GalileoApp
                        // Opening a track runs as a coroutine in the application-wide scope, so it
                        // continues after this callback returns.
                        app.scope.launch(block = OpenTrackLambda(activity, item, null) as suspend CoroutineScope.() -> Unit)
                    }
                    is ModelFolder -> {
                        (context as MainActivity).mapFragment.openObject(FolderSelection(item), 2, true)
                    }
                }
            }
        }
    }

    /**
     * Handles kinds 0, 3 and 9. Kind 9 lands in the else branch, which treats payload as the
     * onboarding fragment.
     */
    fun onPermissionResult(granted: Boolean) {
        when (kind) {
            0 -> {
                val answer = if (granted) "granted" else "denied"
                val map = mapOf("answer" to answer)
                // The answer is logged before the denied check, so both outcomes are recorded when
                // analytics sending is on.
                if (AppSettings.isAppAnalyticsSend2()) {
                    Analytics.logEvent(EventCategory.APP, "Location Auth Answer", null, map, null, null, 58)
                }
                if (!granted) return
                val activity = context as MainActivity
                val locationManager = activity.getSystemService("location") as? LocationManager
                // Fast path: if the GPS provider is on and a track listener already exists, the
                // action runs immediately and no settings check is made.
                if (
                    locationManager != null
                    && locationManager.isProviderEnabled("gps")
                    && activity.getMainController().trackListener != null
                ) {
                    (payload as () -> Unit).invoke()
                    return
                }
                // When the permission check fails, a dialog offers to enable location services and
                // the settings request is skipped.
                if (!activity.hasLocationPermission()) {
                    AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.gps_disabled))
                        .setPositiveButton(
                            activity.getString(R.string.enable_location_services),
                            ActivityDialogListener(activity, 0),
                        )
                        .setNegativeButton(activity.getString(R.string.cancel), DialogListener(2))
                        .create()
                        .show()
                    return
                }

                // High-accuracy request with a one-second interval
                val locationRequest = LocationRequest.Builder(100, 1000L).build()
                val locationRequestList = ArrayList<LocationRequest>()
                locationRequestList.add(locationRequest)
                var again = false
                // With no location yet, the action is parked on pendingAction2 (run at the first fix)
                // and again is set to true; otherwise the action runs now.
                if (activity.getMainController().trackListener == null) {
                    activity.pendingAction2 = payload as () -> Unit
                    again = true
                } else (payload as () -> Unit).invoke()
                val client = com.google.android.gms.location.LocationServices.getSettingsClient(activity)
                // setAlwaysShow is true only when the action was parked. That asks the settings
                // client to show its dialog even when it otherwise might not.
                val settingsRequest = com.google.android.gms.location.LocationSettingsRequest.Builder().addAllLocationRequests(locationRequestList).setAlwaysShow(again).build()
                val task = client.checkLocationSettings(settingsRequest)
                // The settings result is delivered on the main thread to an activity callback, and
                // this method returns without waiting for it.
                task.addOnCompleteListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, ActivityCallback(activity, 3) as com.google.android.gms.tasks.OnCompleteListener<com.google.android.gms.location.LocationSettingsResponse>)
            }
            // If granted, the backup import runs in the application scope with the HashSet
            // payload. If not, the user only sees a message asking for the permission.
            3 -> {
                if (granted) {
                    val activity = context as MainActivity
                    val h = payload as HashSet<*>
                    val app = activity.application as GalileoApp
                    app.scope.launch(block = ImportBackupLambda(h, activity, null) as suspend CoroutineScope.() -> Unit)
                } else {
                    val activity = context as MainActivity
                    activity.showMessage(activity.getString(R.string.grant_backup_permissions))
                }
            }
            else -> {
                // The current fragment is popped before the onboarding step is marked complete.
                val activity = context as MainActivity
                activity.popFragment()
                DialogUtils.completeOnboardingStep(activity, (payload as BoardingFragment).step)
            }
        }
    }

    /**
     * Each kind expects a specific argument type, such as Boolean for 0, 3 and 9, the controls
     * controller for 1, 2, 4 and 5, and a Number for 6 and 12.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> onPermissionResult(p1 as Boolean)
            1 -> handleOverlay(p1 as MapControlsController)
            2 -> handleOverlay(p1 as MapControlsController)
            3 -> onPermissionResult(p1 as Boolean)
            4 -> handleOverlay(p1 as MapControlsController)
            5 -> handleOverlay(p1 as MapControlsController)
            6 -> dispatch((p1 as Number).toInt())
            7 -> {
                val file = p1 as File
                // Only files whose name matches exactly are considered. The newest one is kept in
                // the context ref and its timestamp in the payload ref.
                if (file.name == "galileo") {
                    val lastModified = file.lastModified()
                    val recInfo = context as Ref.ObjectRef<File?>
                    val timeHolder = payload as Ref.LongRef
                    // The first match is always taken, whatever the stored time. After that, only
                    // a strictly newer file replaces it. For example, times 100, 200, 200 keep the
                    // first file with 200, because equal times do not win.
                    if (recInfo.element == null || lastModified > timeHolder.element) {
                        recInfo.element = file
                        timeHolder.element = lastModified
                    }
                }
            }
            8 -> {
                val result = p1 as Result<*>
                val token = payload as RequestType
                val activity = context as MainActivity
                // A failed request is handled below. A successful one still has to decode its
                // body, which is a second place it can fail.
                val e = result.exceptionOrNull()
                if (e == null) {
                    val obj = result.getOrNull() as String
                    // Decoding errors are wrapped in a Result, so a malformed body shows a toast
                    // instead of throwing out of the callback.
                    val obj2: Result<AuthResponse> = try {
                        Result.success(UserClient.json.decodeFromString(AuthResponse.Companion.serializer(), obj) as AuthResponse)
                    } catch (e2: Exception) {
                        Result.failure(e2)
                    }
                    val e3 = obj2.exceptionOrNull()
                    if (e3 == null) {
                        // The token is stored before the session reload and the account refresh,
                        // since those steps run after it.
                        AppSettings.realmToken = obj2.getOrThrow().token
                        (activity.application as GalileoApp).reloadSession()
                        activity.refreshAccount(null)
                        // The user sync continuation runs only when the billing refresh calls back
                        // with its result.
                        activity.billingController.refreshState { UserSyncContinuation(activity, 0).invoke(it) }
                    } else {
                        Toast.makeText(activity, e3.message.toString(), 1).show()
                    }
                } else if ((e as? StatusException)?.code == 409 && token != RequestType.Register) {
                    // A 409 status means the device limit was hit, but only for non-register
                    // requests. The dialog then offers device management. Any other failure falls
                    // through to a plain toast.
                    AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.error_device_limit))
                        .setNegativeButton(R.string.cancel, DialogListener(4))
                        .setPositiveButton(R.string.manage_devices, ActivityDialogListener(activity, 1))
                        .create()
                        .show()
                } else {
                    // Shown with the long toast duration (1), like the decode-error toast above.
                    Toast.makeText(activity, e.message, 1).show()
                }
            }
            9 -> onPermissionResult(p1 as Boolean)
            10 -> {
                // A null map closes the screen, while a non-null map replaces the fragment's items
                // and redraws it.
                val map = p1 as Map<*, *>?
                if (map != null) {
                    val fragment = payload as OnlineMapsFragment
                    fragment.items = map
                    fragment.refresh(null)
                } else {
                    (context as MainActivity).popFragment()
                }
            }
            11 -> {
                // No picture (null): the placeholder avatar stays.
                if (p1 == null) return
                val frag = payload as IconSettingsFragment
                // The bitmap is scaled to the minimum recycler cell height dimension before it is
                // stored on the fragment.
                frag.icon = DialogUtils.scaleBitmap(context as MainActivity, p1 as Bitmap, R.dimen.recycler_cell_height_min, true)
                // The row is refreshed only when the fragment's list view exists. Otherwise the
                // new icon is just kept for later.
                val recyclerViewCell = if (frag.listView != null) frag.requestNavigationMode() else null
                recyclerViewCell?.refreshRow(100)
            }
            12 -> dispatch((p1 as Number).toInt())
            13 -> {
                val textToSpeech = p1 as TextToSpeech?
                val locationService = context as LocationService
                // Nothing is spoken unless both the TextToSpeech engine and the audio manager are
                // available.
                val audioManager = locationService.getSystemService("audio") as? AudioManager
                if (textToSpeech != null && audioManager != null) {
                    // A missing focus request throws here, before focus is requested and before
                    // anything is spoken.
                    val aFR = locationService.audioFocusRequest
                        ?: throw IllegalArgumentException("AudioFocusRequestCompat must not be null")
                    // From API 26 the compat helper takes the whole request. Older versions use
                    // the legacy call with its listener, stream type and focus gain taken from the
                    // same request.
                    if (Build.VERSION.SDK_INT >= 26) {
                        androidx.media.AudioManagerCompat.requestAudioFocus(audioManager, aFR)
                    } else {
                        audioManager.requestAudioFocus(
                            aFR.onAudioFocusChangeListener, aFR.audioAttributesCompat.legacyStreamType, aFR.focusGain
                        )
                    }
                    // Queue mode 1 adds the utterance after any speech already queued instead of
                    // cutting it off.
                    textToSpeech.speak(payload as String, 1, null, "theUtId")
                    // When the TTS setting is off, the text is also shown as a short toast. A
                    // "Speak" event with the TTS locale is logged if analytics sending is on.
                    if (!AppSettings.isTtsEnabled) {
                        Toast.makeText(locationService, payload as String, 0).show()
                        val ttsLocale2 = AppSettings.getTtsLocale2()
                        val map = mapOf("lang" to ttsLocale2)
                        if (AppSettings.isAppAnalyticsSend2()) {
                            Analytics.logEvent(EventCategory.APP, "Speak", null, map, null, null, 58)
                        }
                    }
                }
            }
            else -> dispatch((p1 as Number).toInt())
        }
    }
}
