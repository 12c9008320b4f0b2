package androidx.lifecycle

import android.os.Build
import android.view.View
import android.widget.LinearLayout
import com.garvobex.galileo.DevSettingsActivity
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.utils.MapViewHelper
import com.garvobex.galileo.views.ToolbarView
import app.map.Settings as AppSettings
import app.settings.DeveloperOptionsFragment as DevSettingsFragment
import app.settings.SettingsFragment as OptionsFragment
import kotlin.jvm.internal.Lambda
import app.ui.CellAdapter
import app.boarding.BaseFragment as StackFragment
import java.security.cert.X509Certificate

class l0_2(
    val kind: Int,
    val payload: Any?,
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Kind 14 returns the payload list as is. Otherwise e must be non-null, and every element must
     * be an X509Certificate or the cast throws.
     */
    fun asList(): List<*> = when (kind) {
        14 -> payload as List<*>
        else -> {
            error("kind $kind: OkHttp's peer certificates, which are not on the class path")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Kinds 1 to 9 run perform and return Unit. Kind 9 reaches perform's PopupView branch.
        return when (kind) {
            0 -> error("kind 0: lifecycle's internal SavedStateHandlesVM getter, which is not public") /* {
                val owner = payload as s0_2
                val initializers = ArrayList<x0.e_2>()
                initializers.add(x0.e_2(n0_2::class.java))
                val factory = x0.c_2(*initializers.toTypedArray())
                // The same key string and class are requested on every call.
                e.c_2(owner, factory).l(n0_2::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM") as n0_2
            } */
            in 1..9 -> {
                perform()
                Unit
            }
            10 -> error("kind 10: PostHog's client factory (PostHog is a stand-in here)")
            11 -> error("kind 11: PostHog's device properties; PostHog is a stand-in here") /* {
                // LinkedHashMap keeps the properties in insertion order.
                val properties = LinkedHashMap<String, Any?>()
                val source = payload as c5.b_2
                val displayMetrics = source.a.resources.displayMetrics
                properties["\$screen_density"] = displayMetrics.density
                properties["\$screen_height"] = displayMetrics.heightPixels
                properties["\$screen_width"] = displayMetrics.widthPixels
                val context = source.a
                val config = source.b
                val info = app.utils.ViewUtils.packageInfo(context.packageManager, context.packageName)
                // App version, namespace and build are added only when package info is found. The
                // version name is also skipped when it is null.
                if (info != null) {
                    val versionName = info.versionName
                    if (versionName != null) {
                        properties["\$app_version"] = versionName
                    }
                    properties["\$app_namespace"] = info.packageName
                    properties["\$app_build"] = androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(info)
                }
                // loadLabel yields a CharSequence, not a String.
                properties["\$app_name"] = context.applicationInfo.loadLabel(context.packageManager)
                properties["\$device_manufacturer"] = Build.MANUFACTURER
                properties["\$device_model"] = Build.MODEL
                properties["\$device_name"] = Build.DEVICE
                properties["\$device_type"] = "Mobile"
                properties["\$os_name"] = "Android"
                properties["\$os_version"] = Build.VERSION.RELEASE
                properties["\$lib"] = config.n
                properties["\$lib_version"] = config.o
                properties
            } */
            12 -> (payload as Array<Any?>).iterator()
            13 -> error("kind 13: kotlinx.serialization's internal descriptor hash, which is not public") /* {
                val descriptor = payload as PluginGeneratedSerialDescriptor
                hashCodeImpl(descriptor, descriptor.typeParameterDescriptors)
            } */
            14 -> asList()
            else -> asList()
        }
    }

    fun perform() {
        when (kind) {
            1 -> {
                val activity = payload as DevSettingsActivity
                // An existing fragment tagged with the class name is reused if it is a
                // StackFragment. Otherwise a new one is created.
                val fragment = activity.supportFragmentManager.findFragmentByTag(DevSettingsFragment::class.java.name)
                activity.addFragment((fragment as? StackFragment) ?: DevSettingsFragment())
            }
            2 -> error("kind 2: an ActionPanel of another version of the program") /* {
                val panel = payload as ActionPanel
                // Nothing happens when the panel's fragment is not attached to a MainActivity.
                val activity = panel.fragment.activity as? MainActivity
                if (activity != null) {
                    val handler = panel.handler
                    handler.perform(handler.target, activity)
                }
            } */
            3 -> (payload as ToolbarView).visibility = View.GONE
            4 -> (payload as LinearLayout).visibility = View.GONE
            5 -> error("kind 5: a ScreenController, which this version has not")
            6 -> {
                val fragment = payload as OptionsFragment
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    fragment.listAdapter().setItems(fragment.buildItems(activity))
                }
            }
            7 -> {
                val helper = payload as MapViewHelper
                helper.bearingLineBookmarkUuid = AppSettings.bearingLineBookmarkUuid
                helper.updateBearingLine()
            }
            8 -> error("kind 8: a TaskRunner of another version of the program") /* {
                val runner = payload as TaskRunner
                val pending = runner.pending
                if (pending != null) {
                    // A pending task replaces the running one. running is cleared first, so the
                    // finished task neither becomes current nor reaches onResult.
                    runner.pending = null
                    runner.running = null
                    TaskRunner.launch(runner, pending)
                } else {
                    // A finished task becomes current unless it was cancelled.
                    val running = runner.running
                    if (running != null && !running.cancelled.get()) {
                        runner.current = running
                    }
                    runner.running = null
                    val current = runner.current
                    // onResult gets the current value even when the finished task was cancelled,
                    // so a previous result is delivered again.
                    if (current != null) {
                        runner.onResult?.invoke(current)
                    }
                }
            } */
            else -> error("kind $kind: a PopupView of another version of the program") /* {
                val popup = payload as PopupView
                // The popup is hidden before dismiss(true) is called.
                popup.hide()
                popup.dismiss(true)
            } */
        }
    }
}

/** The names kind 6 calls, on the settings list of this version (a BaseListFragment). */
private fun OptionsFragment.listAdapter(): CellAdapter = adapter
