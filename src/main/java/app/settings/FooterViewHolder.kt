/*
 * Sets up the settings footer row, with social buttons, a made-in line, a version line and a
 * hidden tap counter that toggles developer settings. The init block looks up every child view,
 * failing at once if one is missing, wraps them in the e_2 binding, registers this holder as click
 * listener and fills in the version text. onClick either counts taps on binding.a for the owning
 * fragment or opens a social link and reports it when analytics is allowed. bind switches the
 * views to their loading state one second later.
 */
package app.settings

import android.os.Build
import android.support.v4.media.e_2
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.AnalyticsClient as PostHogCore
import androidx.core.content.pm.PackageInfoCompat as PackageInfoHelper
import analytics.AnalyticsClient.Companion.capture
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.utils.DialogUtils
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.Common
import app.utils.ViewUtils
import java.util.Locale

class FooterViewHolder(
        val settingsFragment: SymbolsStyle,
        view: View
) :
        ItemViewHolder(view), View.OnClickListener {

    companion object {
        const val ZERO:Int = 0
    }

    val binding: e_2

    init {
        val layout = view as ConstraintLayout
        // The message carries the resource name of the missing id, so a layout lacking any of the
        // six views fails when the holder is created.
        fun missingView(id: Int) = NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnFacebook = view.findViewById<View>(R.id.btnFacebook) as ImageButton?
                ?: throw missingView(R.id.btnFacebook)
        val btnInstagram = view.findViewById<View>(R.id.btnInstagram) as ImageButton?
                ?: throw missingView(R.id.btnInstagram)
        val btnTelegram = view.findViewById<View>(R.id.btnTelegram) as ImageButton?
                ?: throw missingView(R.id.btnTelegram)
        val btnTwitter = view.findViewById<View>(R.id.btnTwitter) as ImageButton?
                ?: throw missingView(R.id.btnTwitter)
        val textMadeIn = view.findViewById<View>(R.id.textMadeIn) as TextView?
                ?: throw missingView(R.id.textMadeIn)
        val textVersion = view.findViewById<View>(R.id.textVersion) as TextView?
                ?: throw missingView(R.id.textVersion)
        binding = e_2(layout, layout, btnFacebook, btnInstagram, btnTelegram, btnTwitter, textMadeIn, textVersion)

        // Every registered view reports to onClick, which checks identity with binding.a first and
        // then the view id.
        btnTelegram.setOnClickListener(this)
        (binding.d as ImageButton).setOnClickListener(this)
        (binding.c as ImageButton).setOnClickListener(this)
        (binding.f as ImageButton).setOnClickListener(this)
        (binding.a as ConstraintLayout).setOnClickListener(this)

        setLoading(false)

        val activity = settingsFragment.activity
        if (activity is MainActivity) {
            // When the exact sequence is absent, the resource text is written back unchanged.
            if (Build.VERSION.SDK_INT <= 28) {
                // Android 9 and older get a different emoji sequence in the footer.
                val text = activity.getText(R.string.settings_footer).toString()
                view.findViewById<TextView>(R.id.textMadeIn).text =
                        text.replace("\ud83e\udd0d\u2764\ufe0f\ud83e\udd0d", "\u26aa\ufe0f\ud83d\udd34\u26aa\ufe0f")
            }

            try {
                val pm = activity.packageManager
                val packageName = activity.packageName
                // A null package info throws here and lands in the empty catch, as does any other
                // failure in this block, leaving the version text as it was.
                val packageInfo = ViewUtils.packageInfo(pm, packageName)!!
                var vc: Long = 0
                // API 28 and up reads the long version code; older releases widen the int field,
                // so versionName 2.3 with code 45 gives v2.3 (45).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    vc = PackageInfoHelper.getLongVersionCode(packageInfo)
                } else {
                    vc = packageInfo.versionCode.toLong()
                }
                var versionName = "v" + packageInfo.versionName + " (" + vc + ")"
                val appSettings = AppSettings
                // The product title and a date are appended on a second line only when a product
                // id is stored and Common.isWithinLimit(2, null) is true.
                if (appSettings.activeProductId.length > 0 && Common.isWithinLimit(2, null)) {
                    val priceString = DialogUtils.productTitle(activity, appSettings.activeProductId)
                    versionName += "\n" + priceString + ": " + UnitFormatter.formatDate((AppSettings.mapUserIdLo * 1000).toLong())
                }
                view.findViewById<TextView>(R.id.textVersion).text = versionName
            } catch (e: Exception) {
            }
        }
    }


    /**
     * The tap count lives on the fragment, so it survives this holder being rebound. Each tap
     * cancels the previous hint toast. Taps 2 to 4 show 3, 2 and 1 remaining, and the fifth resets
     * the count to 0 and flips devSettingsVisible.
     */
    override fun onClick(v: View?) {
        if (v == binding.a) {
            settingsFragment.toast?.cancel()
            settingsFragment.clicksCount++
            if (settingsFragment.clicksCount >= 5) {
                settingsFragment.clicksCount = 0
                AppSettings.devSettingsVisible = !AppSettings.devSettingsVisible
            } else if (settingsFragment.clicksCount >= 2) {
                settingsFragment.toast = Toast.makeText(settingsFragment.requireContext(), "${5 - settingsFragment.clicksCount} clicks to toggle dev options", Toast.LENGTH_SHORT)
                settingsFragment.toast?.show()
            }
            return
        }
        // Without a MainActivity no link opens, but the action is still set and reported.
        val activity = settingsFragment.activity as? MainActivity
        var action: String? = null
        when (v?.id) {
            R.id.btnTelegram -> {
                action = "telegram"
                val lang = Locale.getDefault().language
                if (lang == "ru")
                    activity?.openUrl("https://t.me/exampleapp_ru")
                else
                    activity?.openUrl("https://t.me/exampleapp")
            }
            R.id.btnInstagram -> {
                action = "instagram"
                activity?.openUrl("https://www.instagram.com/exampleapp/")
            }
            R.id.btnFacebook -> {
                action = "facebook"
                activity?.openUrl("https://www.facebook.com/exampleapp")
            }
            R.id.btnTwitter -> {
                action = "twitter"
                activity?.openUrl("https://twitter.com/exampleapp")
            }
        }
        // Ids outside the four cases leave action null, so nothing is sent; a known action is
        // captured only while isAppAnalyticsSend2 is true.
        if (action != null) {
            val properties = mapOf("action" to action)
            if (AppSettings.isAppAnalyticsSend2()) {
                PostHogCore.capture("Settings Footer", properties = properties)
            }
        }
    }

    /**
     * The item is ignored; setLoading(true) is posted 1000 ms later, and nothing is posted when
     * the activity is not a MainActivity or the handler is null.
     */
    override fun bind(item: ListItem) {
        val activity = settingsFragment.activity
        if (activity is MainActivity) {
            (activity.application as GalileoApp).handler?.postDelayed({
                setLoading(true)
            }, 1000)
        }
    }

    /**
     * true hides the TextView with GONE and shows the buttons; false does the reverse, using
     * INVISIBLE so the buttons keep their layout space.
     */
    fun setLoading(loading: Boolean) {
        (binding.g as TextView).visibility = if (loading) View.GONE else View.VISIBLE
        (binding.e as ImageButton).visibility = if (loading) View.VISIBLE else View.INVISIBLE
        (binding.d as ImageButton).visibility = if (loading) View.VISIBLE else View.INVISIBLE
        (binding.c as ImageButton).visibility = if (loading) View.VISIBLE else View.INVISIBLE
        (binding.f as ImageButton).visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }
}
