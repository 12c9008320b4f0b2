/*
 * Binds one of three list row layouts: relation distance, climb and descent figures, a map
 * auto-update switch with an interval seek bar, or a profile row with avatar, name and email. Each
 * constructor looks up its child views, throwing if any is absent, and packs them into a binding
 * object stored in holder. It also records the row kind in typeAdapter and its source object in
 * dataSource. bind switches on typeAdapter and casts holder and dataSource back to the types that
 * constructor stored, so all three fields must always come from the same constructor.
 */
package app.ui.details

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.databinding.DialogNewCollectionBinding
import app.databinding.RelationBinding
import app.dispatch2.SeekBarSwitchBinding
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.map2.RelationChartsKey
import app.settings.AutoUpdateCheckListener
import app.settings.MapSettingsFragment
import app.settings.SettingsClickListener
import app.settings.UpdateIntervalSeekListener
import app.settings.UserProfileFragment
import app.ui.ItemViewHolder
import app.ui.ListItem
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import androidx.core.content.ContextCompat
import app.utils.ViewUtils

class ItemViewHolder2 : ItemViewHolder {
    /**
     * Binding object whose concrete type follows typeAdapter: RelationBinding for 0,
     * SeekBarSwitchBinding for 1, DialogNewCollectionBinding for 2.
     */
    val holder: Any

    /**
     * Row kind fixed by the constructor; bind treats any value other than 0 or 1 as the profile
     * row.
     */
    val typeAdapter: Int

    /**
     * RelationDetails, MapSettingsFragment or UserProfileFragment, matching typeAdapter; bind
     * reads its current state on every call instead of caching values here.
     */
    val dataSource: Any

    constructor(details: RelationDetails, view: View) : super(view) {
        typeAdapter = 0
        dataSource = details
        val climb = ViewBindings.findChildViewById<TextView>(view, R.id.climb)
            ?: throw missingView(view, R.id.climb)
        // The icon views are looked up only so that a layout lacking them fails here; the found
        // views are not kept.
        ViewBindings.findChildViewById<ImageView>(view, R.id.climbIcon)
            ?: throw missingView(view, R.id.climbIcon)
        val climbTitle = ViewBindings.findChildViewById<TextView>(view, R.id.climbTitle)
            ?: throw missingView(view, R.id.climbTitle)
        val descent = ViewBindings.findChildViewById<TextView>(view, R.id.descent)
            ?: throw missingView(view, R.id.descent)
        ViewBindings.findChildViewById<ImageView>(view, R.id.descentIcon)
            ?: throw missingView(view, R.id.descentIcon)
        val descentTitle = ViewBindings.findChildViewById<TextView>(view, R.id.descentTitle)
            ?: throw missingView(view, R.id.descentTitle)
        ViewBindings.findChildViewById<ImageView>(view, R.id.distanceIcon)
            ?: throw missingView(view, R.id.distanceIcon)
        val distanceTile = ViewBindings.findChildViewById<TextView>(view, R.id.distanceTile)
            ?: throw missingView(view, R.id.distanceTile)
        val distanceValue = ViewBindings.findChildViewById<TextView>(view, R.id.distanceValue)
            ?: throw missingView(view, R.id.distanceValue)
        // The cast requires the row root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        val layout = view as ConstraintLayout
        holder = RelationBinding(climb, climbTitle, descent, descentTitle, distanceTile, distanceValue)
    }

    constructor(fragment: MapSettingsFragment, view: View) : super(view) {
        typeAdapter = 1
        dataSource = fragment
        val layout = view as ConstraintLayout
        val seekBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.seek_bar)
            ?: throw missingView(view, R.id.seek_bar)
        val seekbarMax = ViewBindings.findChildViewById<TextView>(view, R.id.seekbar_max)
            ?: throw missingView(view, R.id.seekbar_max)
        val seekbarMin = ViewBindings.findChildViewById<TextView>(view, R.id.seekbar_min)
            ?: throw missingView(view, R.id.seekbar_min)
        val seekbarValue = ViewBindings.findChildViewById<TextView>(view, R.id.seekbar_value)
            ?: throw missingView(view, R.id.seekbar_value)
        val switchView = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.switch_view)
            ?: throw missingView(view, R.id.switch_view)
        // The same root view is passed for both the root and the container arguments of the
        // binding.
        holder = SeekBarSwitchBinding(layout, layout, seekBar, seekbarMax, seekbarMin, seekbarValue, switchView)
        // The switch label is set once here from the fragment's context rather than in bind;
        // requireContext throws if the fragment is not attached at construction time.
        switchView.setText(fragment.requireContext().getString(R.string.map_refresh))
    }

    constructor(fragment: UserProfileFragment, view: View) : super(view) {
        typeAdapter = 2
        dataSource = fragment
        val avatar = ViewBindings.findChildViewById<ImageView>(view, R.id.avatar)
            ?: throw missingView(view, R.id.avatar)
        val layout = view as ConstraintLayout
        val email = ViewBindings.findChildViewById<TextView>(view, R.id.email)
            ?: throw missingView(view, R.id.email)
        val name = ViewBindings.findChildViewById<TextView>(view, R.id.name)
            ?: throw missingView(view, R.id.name)
        val binding = DialogNewCollectionBinding()
        binding.root = layout
        binding.avatar = avatar
        binding.container = layout
        binding.email = email
        binding.name = name
        holder = binding
    }

    override fun bind(item: ListItem) {
        when (typeAdapter) {
            0 -> {
                val locale = UnitFormatter.usLocale
                // The distance at the last index, getCount() - 1, is shown as the length; with 120
                // chart points that is index 119.
                val charts = ((dataSource as RelationDetails).selection as RelationChartsKey).charts
                (holder as RelationBinding).distanceValue.setText(
                    UnitFormatter.formatLength(
                        charts.getDistance(charts.getCount() - 1)
                    )
                )
                (holder as RelationBinding).climbValue.setText(
                    UnitFormatter.formatElevationChange(charts.getClimb(), false).toDisplayString()
                )
                (holder as RelationBinding).descentValue.setText(
                    UnitFormatter.formatElevationChange(charts.getDescent(), false).toDisplayString()
                )
            }

            1 -> {
                // activity is null when the fragment is detached, and the row is then left as it
                // was; an activity that is not a MainActivity makes this cast throw.
                val settings = (dataSource as MapSettingsFragment).activity as MainActivity?
                if (settings != null) {
                    val updateIntervalSeconds = AppSettings.getTileUpdateTime2()
                    // A stored value of -1 marks auto-update as off: the switch is unchecked and
                    // the seek bar with its three labels is set to GONE, so they take no space.
                    val enabled = updateIntervalSeconds != -1L
                    (holder as SeekBarSwitchBinding).switchView.setChecked(enabled)
                    (holder as SeekBarSwitchBinding).seekBar.setVisibility(if (enabled) View.VISIBLE else View.GONE)
                    (holder as SeekBarSwitchBinding).seekbarValue.setVisibility(if (enabled) View.VISIBLE else View.GONE)
                    (holder as SeekBarSwitchBinding).seekbarMin.setVisibility(if (enabled) View.VISIBLE else View.GONE)
                    (holder as SeekBarSwitchBinding).seekbarMax.setVisibility(if (enabled) View.VISIBLE else View.GONE)

                    // Map update interval selector: 0 = under a day, 1 = 1d, 2 = 1w, 3 = 2w, 4 = 1m, 5 = 2m, 6 = 4m, 7 = 6m
                    val selectedInterval = (dataSource as MapSettingsFragment).updateInterval
                    // Picks the highest threshold the interval in seconds reaches; for example
                    // 700000 is at least 604800 but below 1209600, giving index 2.
                    val selectedIndex: Int = when {
                        selectedInterval >= 15552000L -> 7 // 6 months
                        selectedInterval >= 10368000L -> 6 // 4 months
                        selectedInterval >= 5184000L -> 5 // 2 months
                        selectedInterval >= 2592000L -> 4 // 1 month
                        selectedInterval >= 1209600L -> 3 // 2 weeks
                        selectedInterval >= 604800L -> 2 // 1 week
                        selectedInterval >= 86400L -> 1 // 1 day
                        else -> 0 // less than a day
                    }
                    (holder as SeekBarSwitchBinding).seekBar.setProgress(selectedIndex)
                    // The label array must hold at least selectedIndex + 1 entries or the lookup
                    // below throws; its length also sets the seek bar max, so eight labels give a
                    // max of 7.
                    val updateIntervals: Array<String> =
                        (dataSource as MapSettingsFragment).lazyValue.value as Array<String>
                    (holder as SeekBarSwitchBinding).seekBar.setMax(updateIntervals.size - 1)
                    (holder as SeekBarSwitchBinding).seekbarValue.setText(updateIntervals[selectedIndex])
                    (holder as SeekBarSwitchBinding).seekbarMin.setText(settings.getString(R.string.hint_actual_map))
                    (holder as SeekBarSwitchBinding).seekbarMax.setText(settings.getString(R.string.hint_less_traffic))
                    (holder as SeekBarSwitchBinding).switchView.setOnCheckedChangeListener(
                        AutoUpdateCheckListener(
                            dataSource as MapSettingsFragment, this
                        )
                    )
                    (holder as SeekBarSwitchBinding).seekBar.setOnSeekBarChangeListener(
                        UpdateIntervalSeekListener(
                            dataSource as MapSettingsFragment, this
                        )
                    )
                }
            }

            else -> {
                // Uses a safe cast, so a missing or non-MainActivity activity simply skips binding
                // the profile row.
                val editProfile = (dataSource as UserProfileFragment).activity as? MainActivity
                if (editProfile != null) {
                    val avatar = (dataSource as UserProfileFragment).avatar
                    // Falls back to the bundled placeholder drawable when the fragment holds no
                    // avatar bitmap.
                    if (avatar != null) {
                        (holder as DialogNewCollectionBinding).avatar.setImageBitmap(avatar)
                    } else {
                        (holder as DialogNewCollectionBinding).avatar.setImageResource(R.drawable.ic_avatar)
                    }

                    // In editing mode the name line becomes a clickable prompt with ripple
                    // background, accent colour and a SettingsClickListener carrying code 3, and
                    // the email line is cleared.
                    if ((dataSource as UserProfileFragment).editing) {
                        (holder as DialogNewCollectionBinding).name.setText(editProfile.getString(R.string.change_photo))
                        ViewUtils.setRippleBackground((holder as DialogNewCollectionBinding).name)
                        (holder as DialogNewCollectionBinding).name.setTextColor(
                            ContextCompat.getColor(
                                editProfile, R.color.accent_color
                            )
                        )
                        (holder as DialogNewCollectionBinding).name.setOnClickListener(
                            SettingsClickListener(dataSource as UserProfileFragment, 3)
                        )
                        (holder as DialogNewCollectionBinding).email.setText(null as CharSequence?)
                    } else {
                        (holder as DialogNewCollectionBinding).name.setBackground(null)
                        (holder as DialogNewCollectionBinding).name.setTextColor(
                            ContextCompat.getColor(
                                editProfile, R.color.primary_text
                            )
                        )
                        (holder as DialogNewCollectionBinding).name.setOnClickListener(null)
                        // Background, colour and click listener were reset above, so views
                        // previously bound in editing mode do not keep them; name and email are
                        // both cleared when user or its inner user is null.
                        val mdpMessage = (dataSource as UserProfileFragment).user
                        if (mdpMessage != null) {
                            val mdpSchedule = mdpMessage.user
                            if (mdpSchedule != null) {
                                val email = mdpSchedule.email
                                var nameStr = mdpSchedule.name
                                // With a null or empty name the email moves up into the name line
                                // and the email line is cleared, so the address is not shown
                                // twice.
                                if (nameStr == null || nameStr.length == 0) {
                                    (holder as DialogNewCollectionBinding).name.setText(email)
                                    (holder as DialogNewCollectionBinding).email.setText(null as CharSequence?)
                                } else {
                                    (holder as DialogNewCollectionBinding).name.setText(nameStr)
                                    (holder as DialogNewCollectionBinding).email.setText(email)
                                }
                            } else {
                                (holder as DialogNewCollectionBinding).name.setText(null as CharSequence?)
                                (holder as DialogNewCollectionBinding).email.setText(null as CharSequence?)
                            }
                        } else {
                            (holder as DialogNewCollectionBinding).name.setText(null as CharSequence?)
                            (holder as DialogNewCollectionBinding).email.setText(null as CharSequence?)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Equals the typeAdapter value set by the relation constructor.
         */
        @JvmField
        val ZERO_KIND: Int = 0

        // Same message as generated view binding code uses for a missing child view
        private fun missingView(view: View, id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
