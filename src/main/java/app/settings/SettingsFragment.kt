/*
 * Builds the settings screen as a list of rows and fills the rows whose text depends on live
 * state: the map source, the theme and the user profile cell, whose layout id is 100. A profile
 * comes from a cached JSON string in AppSettings or, failing that, from a UserClient fetch.
 * setProfile stores it, starts an avatar load and refreshes layout 100, and onItemRecycled then
 * writes name, email and avatar into that cell's extras. A settings listener registered in onStart
 * is removed in onStop, so the two calls stay paired.
 */
package app.settings

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.l0_2
import androidx.recyclerview.widget.RecyclerView
import app.account.UserClient
import app.account.UserInfoResponse
import app.actions.ActionLambda
import app.actions.BaseActivity
import app.actions.LambdaDispatcher
import app.boarding.BaseListFragment
import app.map.Settings as AppSettings
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.details.BikeTypeClickListener
import app.ui.details.SettingsPropertyRef
import app.utils.DialogUtils
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import app.utils.ViewUtils

class SettingsFragment : BaseListFragment(0) {

    private var sectionIndex: Int = 0
    var toast: Toast? = null
    var clicksCount: Int = 0
    /**
     * Null means the profile cell shows the sign-in prompt and placeholder icon instead of user
     * data.
     */
    private var profile: UserInfoResponse? = null
    /**
     * Starts as the default avatar built in onActivityCreated and is replaced later through the
     * icon setter.
     */
    private var avatar: Bitmap? = null

    /** The profile cell's avatar, as the avatar loader (ActionLambda 11) sets it. */
    var icon: Bitmap?
        get() = avatar
        set(value) { avatar = value }

    /** The list, or null before the view is made. */
    val listView: RecyclerView? get() = view?.let { recyclerView }

    /**
     * The list is rebuilt from the current AppSettings values on every load.
     */
    override fun loadItems(activity: BaseActivity): ArrayList<ListItem> {
        return buildItems(activity)
    }

    override fun showToolbar(show: Boolean) {
        setToolbarVisible(true, show)

        val activity = activity as? MainActivity
        // If the host is not a MainActivity, the title is set from a null string.
        toolbar?.setTitleText(activity?.getString(R.string.action_settings))
    }

    override fun onStart() {
        super.onStart()

        // The fragment itself is passed as owner, which is the key removeListeners(this) uses in
        // onStop to drop this registration.
        AppSettings.addListenerNoCallback(SettingsPropertyRef(15, AppSettings), this, l0_2(6, this))

        // Runs on every start so the profile cell reflects the cached or newly fetched account.
        loadProfile()
    }

    override fun onStop() {
        super.onStop()

        AppSettings.removeListeners(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without a MainActivity host, no default avatar is made and no profile load starts here.
        val activity = activity as? MainActivity ?: return
        val app = activity.application as GalileoApp

        // The default avatar is sized by the minimum cell height and is shown until a loaded
        // avatar replaces it.
        avatar = DialogUtils.createAvatarBitmap(activity, app.bitmaps().defaultAvatar(), R.dimen.recycler_cell_height_min, true)
        // 100 is the layout id of the profile cell
        val cellAdapter = if (recyclerView != null) adapter else null
        cellAdapter?.refreshLayout(100)

        loadProfile()
    }

    override fun onItemRecycled(item: ListItem) {
        // Nothing is filled unless the fragment is attached to a MainActivity, because the strings
        // below need a Context.
        val context: Context = (activity as? MainActivity) ?: return

        val extras = item.extras

        // For ordinary rows, extras key 7 holds the icon drawable id, and that id is how this
        // method tells the rows apart.
        if (extras.get(7) == R.drawable.ic_map_source_current) {
            val selectedSource = AppSettings.mapSource.displayName

            // The check is true for both null and empty names, so either one clears key 4 instead
            // of storing a blank subtitle.
            if (selectedSource?.isEmpty() != false) {
                extras.remove(4)
            } else {
                extras.put(4, selectedSource)
            }
        } else if (extras.get(7) == R.drawable.ic_theme) {
            // MODE_NIGHT_YES gives the dark label and MODE_NIGHT_NO the light label; every other
            // mode, including follow-system, gives the system label.
            val mode = when (AppSettings.theme) {
                AppCompatDelegate.MODE_NIGHT_YES -> context.getString(R.string.dark_theme)
                AppCompatDelegate.MODE_NIGHT_NO -> context.getString(R.string.light_theme)
                else -> context.getString(R.string.system_theme)
            }


            if (mode == null) {
                extras.remove(5)
            } else {
                extras.put(5, mode)
            }
        } else if (item.layoutId == 100) {
            val profile = profile
            if (profile != null) {
                val avatar = avatar
                if (avatar == null) {
                    extras.remove(7)
                } else {
                    extras.put(7, avatar)
                }

                val user = profile.user
                val name = user.name
                val email = user.email


                // Name "Ann" with email "" stores "Ann" in key 0 and removes key 4. A null name
                // with email "a@b" puts the email in key 0 as the title and leaves key 4 as it
                // was. A null name with no email removes key 0.
                if (name != null) {
                    if (name.isEmpty()) {
                        extras.remove(0)
                    } else {
                        extras.put(0, name)
                    }

                    if (email?.isEmpty() != false) {
                        extras.remove(4)
                    } else {
                        extras.put(4, email)
                    }
                } else if (email != null && !email.isEmpty()) {
                    extras.put(0, email)
                } else {
                    extras.remove(0)
                }
            } else {
                // When signed out, key 7 gets a drawable id rather than a Bitmap.
                extras.put(7, R.drawable.ic_avatar_2)
                val signinToGalileo = context.getString(R.string.signin_settings)
                if (signinToGalileo.isEmpty()) {
                    extras.remove(0)
                } else {
                    extras.put(0, signinToGalileo)
                }
                val signinMessage = context.getString(R.string.signin_info)
                if (signinMessage.isNullOrEmpty()) {
                    extras.remove(4)
                } else {
                    extras.put(4, signinMessage)
                }
            }
        }
    }

    fun buildItems(activity: BaseActivity): ArrayList<ListItem> {

        // The array order is the display order, and the profile cell comes right after the top
        // spacer.
        val items: Array<ListItem> = arrayOf(
            DialogUtils.createTopSpacer(),
            ListItem(100).also {
                it.extras.put(19, SettingsItemAction(this, 0))
            },
            DialogUtils.createSpacer(),
            DialogUtils.createFragmentLink(activity, R.string.action_map_source, R.drawable.ic_map_source_current, MapSourcesFragment::class.java),
            DialogUtils.createSectionHeader(activity.getString(R.string.title_vector_maps)),
            DialogUtils.createFragmentLink(activity, R.string.title_download_maps, R.drawable.ic_map_download, DownloadMapsFragment::class.java),
            DialogUtils.createFragmentLink(activity, R.string.action_map_features, R.drawable.ic_map_features, MapFeaturesFragment::class.java),
            DialogUtils.createFragmentLink(activity, R.string.action_fonts_and_language, R.drawable.ic_font_and_language, FontsAndLanguageFragment::class.java),
            DialogUtils.createSectionHeader(activity.getString(R.string.title_appearance)),
            ListItem(0, activity.getString(R.string.theme), R.drawable.ic_theme).also { item ->
                item.extras.put(19, BikeTypeClickListener(this, AppSettings, item, 4))
            },
            DialogUtils.createFragmentLink(activity, R.string.main_screen_settings, R.drawable.ic_main_screen, MapToolbarSettingsFragment::class.java),
            DialogUtils.createFragmentLink(activity, R.string.tracks_and_markers, R.drawable.ic_default_styles, TrackStyleFragment::class.java),
            DialogUtils.createSwitch(activity, R.string.screen_autolock, R.drawable.ic_screen_lock).also { item ->
                val value: Boolean = !AppSettings.isDisableAutoLock
                item.extras.put(19, SettingsSwitchAction(1, activity, value))
            },
            DialogUtils.createSectionHeader(activity.getString(R.string.title_advanced)),
            DialogUtils.createFragmentLink(activity, R.string.navigation, null, NavigationSettingsFragment::class.java),
            DialogUtils.createFragmentLink(activity, R.string.data_backup, null, BackupFragment::class.java),
            DialogUtils.createFragmentLink(activity, R.string.online_maps, null, MapSettingsFragment::class.java),
            DialogUtils.createFragmentLink(activity, R.string.maps_storage, null, StorageFragment::class.java),
            DialogUtils.createFragmentLink(activity, R.string.action_units_format, null, UnitsFragment::class.java),
            DialogUtils.createFragmentLink(activity, R.string.action_privacy, null, PrivacySettingsFragment::class.java)
        )

        // Copied into an ArrayList so rows can be appended depending on runtime conditions.
        val resultItems: ArrayList<ListItem> = arrayListOf(*items)

        // When this row is shown, every row after it moves down by one position.
        if (AppSettings.devSettingsVisible) {
            resultItems.add(ListItem(0, "Developer options").also {
                it.setAction(ActivityItemAction(activity, 1))
            })
        }
        resultItems.add(DialogUtils.createSectionHeader(activity.getString(R.string.title_help)))
        resultItems.add(DialogUtils.createButton(activity.getString(R.string.online_user_manual),
            SettingsItemAction(this, 1)))
        resultItems.add(DialogUtils.createButton(activity.getString(R.string.action_support), ActivityItemAction(activity, 2)))

        // Kept last. Its layout id is the view type that createViewHolder handles.
        resultItems.add(ListItem(R.layout.cell_social_networks))

        return resultItems;
    }

    override fun createViewHolder(viewType: Int, inflater: LayoutInflater, parent: RecyclerView): ItemViewHolder? {
        // Only the social networks view type is built here, and null is returned for every other
        // type.
        when (viewType) {
            R.layout.cell_social_networks -> {
                val view = layoutInflater.inflate(viewType, parent, false)

                return SocialNetworksViewHolder(this, view)
            }
        }

        return null
    }

    fun setProfile(profile: UserInfoResponse?) {
        // Compared before assignment. An immediate refresh happens only when the profile changed.
        val sameProfile = this.profile == profile
        this.profile = profile

        if (profile != null) {
            // If the fragment is not attached to a MainActivity, the profile is still stored, but
            // both the avatar load and the refresh are skipped.
            val activity = activity as? MainActivity ?: return
            // The avatar load runs for every non-null profile, even one equal to the previous
            // profile.
            UserClient.loadAvatar(activity, profile.user, ActionLambda(this, activity, 11))
        }

        if (!sameProfile) {
            val cellAdapter = if (recyclerView != null) adapter else null
            cellAdapter?.refreshLayout(100)
        }
    }

    public fun loadProfile() {
        val activity = (activity as? MainActivity?) ?: return
        val cachedProfile = AppSettings.cachedUserInfo

        // An empty cached string skips decoding and goes straight to a fetch.
        val profile = if (cachedProfile.isNotEmpty()) {
            try {
                val format = UserClient.serializerLazy
                format.decodeFromString(UserInfoResponse.serializer(), cachedProfile)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (profile == null) {
            // The fetch result is delivered through LambdaDispatcher 10, which is built with this
            // fragment.
            UserClient.Companion.fetchUserInfo(activity, false, LambdaDispatcher(10, this) as (Result<Any?>) -> Unit)
        } else {
            // A cached profile is applied directly, and no fetch is made in this case.
            setProfile(profile)
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
