/*
 * Shows one stored track on a map, with two sliders that set its accuracy and distance filter
 * thresholds, plus point counts and stats that depend on how the track is coloured. onViewCreated
 * loads the track from the "_id" argument, binds every required view (throwing if one is absent)
 * and calls refreshUi. refreshUi hands the track to a TrackOverlay, parses the track's extra
 * settings into a shared object and fills the sliders, labels and stats. Slider drags write new
 * thresholds into that object and schedule a delayed apply, while Realm changes to the track's
 * extra, color or data fields run refreshUi again. On an input mode change, the marker and the
 * stat for the track point nearest the map centre are recomputed.
 */
package app.charts

import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout

import app.location.LocationUpdate

import app.map.TrackOverlay
import app.map.TrackStatsCache
import app.map.UnitFormatter

import app.boarding.GestureCallbacks
import app.boarding.InputMode
import app.boarding.MapBaseFragment

import actionsheet.AxisTypeSelectorView

import app.account.DatabaseHelper

import app.actions.BaseActivity

import app.binding.ViewBinder

import io.realm.ObjectChangeSet as ChangeSet

import app.databinding.TrackFilterBinding

import app.tasks.DelayedTask

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.TrackExtraSettings
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.views.ToolbarView

import globus.glmap.GLMapGesturesDetector

import io.realm.RealmModel
import io.realm.RealmObjectChangeListener

import app.utils.ViewUtils

import java.util.Locale
import app.ui.details.mapView

class TrackFilterFragment : MapBaseFragment(R.layout.fragment_track_filtering),
    SeekBar.OnSeekBarChangeListener, RealmObjectChangeListener<RealmModel>, GestureCallbacks {

    /**
     * Stays null until every required child view has been found, so each UI method returns early
     * before that.
     */
    var binding: TrackFilterBinding? = null
    var track: ModelTrack? = null
    val trackHolder: TrackOverlay = TrackOverlay()
    /**
     * Replaced by the track's own colour in onViewCreated; its colour type decides which stats and
     * marker colour are shown.
     */
    var trackColor: Int = Common.trackColorWithName(7)
    /**
     * Parsed from the track's extra data in refreshUi and then changed in place by slider drags,
     * so the label text and the delayed apply both see the latest thresholds.
     */
    var extraSettings: TrackExtraSettings? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val uuid = arguments?.getString("_id")
        // If no track matches the id, the method returns before super.onViewCreated, so no
        // listeners, bindings or sliders are set up.
        track = ModelTrack.findByUUID(uuid, DatabaseHelper.getRealm()) ?: return
        trackColor = track!!.color

        super.onViewCreated(view, savedInstanceState)

        // Registered before the views are bound; a change that arrives earlier reaches refreshUi,
        // which then stops at the null binding after updating the overlay.
        track?.addChangeListener(this)
        addListener(this)

        // Every required child view must be present; otherwise report the first missing id
        var missingId = R.id.accuracySeekBar
        run {
            val accuracySeekBar = ViewBinder.findChildView(view, R.id.accuracySeekBar) as SeekBar? ?: return@run
            missingId = R.id.accuracyTitle
            ViewBinder.findChildView(view, R.id.accuracyTitle) as TextView? ?: return@run
            missingId = R.id.accuracyValue
            val accuracyValue = ViewBinder.findChildView(view, R.id.accuracyValue) as TextView? ?: return@run
            missingId = R.id.barrier
            ViewBinder.findChildView(view, R.id.barrier) as Barrier? ?: return@run
            missingId = R.id.bottom_view
            val bottomView = ViewBinder.findChildView(view, R.id.bottom_view) as ConstraintLayout? ?: return@run
            missingId = R.id.distanceSeekBar
            val distanceSeekBar = ViewBinder.findChildView(view, R.id.distanceSeekBar) as SeekBar? ?: return@run
            missingId = R.id.distanceTitle
            ViewBinder.findChildView(view, R.id.distanceTitle) as TextView? ?: return@run
            missingId = R.id.distanceValue
            val distanceValue = ViewBinder.findChildView(view, R.id.distanceValue) as TextView? ?: return@run
            missingId = R.id.mapView
            ViewBinder.findChildView(view, R.id.mapView) as SurfaceView? ?: return@run
            missingId = R.id.pointsIcon
            ViewBinder.findChildView(view, R.id.pointsIcon) as ImageView? ?: return@run
            missingId = R.id.pointsTile
            ViewBinder.findChildView(view, R.id.pointsTile) as TextView? ?: return@run
            missingId = R.id.pointsValue
            val pointsValue = ViewBinder.findChildView(view, R.id.pointsValue) as TextView? ?: return@run
            // Casts the root view, throwing ClassCastException if the layout root is not a
            // ConstraintLayout; the later lookups then use it smart-cast.
            view as ConstraintLayout
            missingId = R.id.secondary
            val secondary = ViewBinder.findChildView(view, R.id.secondary) as TextView? ?: return@run
            missingId = R.id.secondaryIcon
            val secondaryIcon = ViewBinder.findChildView(view, R.id.secondaryIcon) as ImageView? ?: return@run
            missingId = R.id.secondaryTitle
            val secondaryTitle = ViewBinder.findChildView(view, R.id.secondaryTitle) as TextView? ?: return@run
            missingId = R.id.toolbar
            ViewBinder.findChildView(view, R.id.toolbar) as ToolbarView? ?: return@run
            missingId = R.id.value
            val value = ViewBinder.findChildView(view, R.id.value) as TextView? ?: return@run
            missingId = R.id.valueIcon
            val valueIcon = ViewBinder.findChildView(view, R.id.valueIcon) as ImageView? ?: return@run
            missingId = R.id.valueTitle
            val valueTitle = ViewBinder.findChildView(view, R.id.valueTitle) as TextView? ?: return@run
            missingId = R.id.view
            ViewBinder.findChildView(view, R.id.view) ?: return@run

            binding = TrackFilterBinding(
                accuracySeekBar,
                accuracyValue,
                bottomView,
                distanceSeekBar,
                distanceValue,
                pointsValue,
                secondary,
                secondaryIcon,
                secondaryTitle,
                value,
                valueIcon,
                valueTitle)
            ViewUtils.applyBottomInsets(bottomView)

            // Both sliders run from 0 to 1000, the scale refreshUi and onProgressChanged use to
            // convert to and from fractions.
            accuracySeekBar.max = 1000
            distanceSeekBar.max = 1000

            accuracySeekBar.setOnSeekBarChangeListener(this)
            distanceSeekBar.setOnSeekBarChangeListener(this)

            refreshUi()
            // Leaving here skips the throw below, which is reached only through return@run.
            return
        }
        // missingId still holds the id of the lookup that failed, because it is set just before
        // each lookup.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Stops at the first missing piece: no activity or track, unparsable extra data, or no
     * binding. The overlay is updated even when the labels cannot be.
     */
    fun refreshUi() {
        val activity = activity as MainActivity? ?: return
        val myTrack = track ?: return
        trackHolder.setTrack(myTrack, this, trackColor)

        val extraSettings = Common.trackExtraSettingsFromData(myTrack.extra) ?: return
        // Stored before the binding check so that onProgressChanged has settings to edit.
        this.extraSettings = extraSettings

        val binding = binding ?: return
        (activity.application as GalileoApp).db()
        val stats = TrackStatsCache.loadTrackStats(activity, myTrack)

        // Prints the first point count over the second, for example 120 and 450 as "120/450"; the
        // zero-width space lets the text wrap after the slash.
        binding.pointsValue.text = String.format(
            Locale.getDefault(),
            "%d/\u200b%d",
            stats.numberOfPoints,
            stats.rawNumberOfPoints)

        // The slider is inverted: a fraction of 0.25 from accuracySliderFromValue gives progress
        // 1000 - 250 = 750. The product is truncated by toInt.
        binding.accuracySeekBar.progress = 1000 -
            (Common.accuracySliderFromValue(extraSettings.accuracyFilter)*1000f).toInt()
        binding.distanceSeekBar.progress = 1000 -
            (Common.distanceSliderFromValue(extraSettings.distanceFilter)*1000f).toInt()

        binding.accuracyValue.text = if (extraSettings.isAccuracyFilterOFF)
            activity.getString(R.string.off)
        else
            UnitFormatter.formatLength(extraSettings.accuracyFilter)
        binding.distanceValue.text = if (extraSettings.isDistanceFilterOFF)
            activity.getString(R.string.off)
        else
            UnitFormatter.formatLength(extraSettings.distanceFilter)

        // Both stat updates read trackHolder.trackData, so they must follow setTrack above.
        updateMaxStats()
        updateMapCenterStats()
    }

    /**
     * Recomputes the map-centre stat and marker colour for the new mode.
     */
    override fun onModeChanged(inputMode: InputMode) = updateMapCenterStats()
    override fun onScale(scale: Float) {}
    override fun onScroll2(distanceX: Float, distanceY: Float): Boolean = false
    override fun onFling2(detector: GLMapGesturesDetector, velocityX: Float, velocityY: Float): Boolean = false
    /**
     * Without a change set nothing is refreshed. The first changed field that is extra, color or
     * data triggers exactly one refresh, and other fields are ignored.
     */
    override fun onChange(model: RealmModel, changeSet: ChangeSet?) {
        model as ModelTrack

        val changedFields = changeSet?.changedFields ?: return
        for (field in changedFields) {
            when (field) {
                "extra", "color" -> { refreshUi(); return }
                "data" -> { refreshUi(); return }
            }
        }
    }

    override fun showToolbar(animated: Boolean) {
        val activity = activity as? MainActivity ?: return
        val toolbar = toolbar ?: return

        toolbar.setTitleText(activity.getString(R.string.action_gps_filtering))

        val toggle = AxisTypeSelectorView(activity)
        // The selector offers types 0, 3, 2 and 4, the same values the mapping below produces.
        toggle.setAvailTypes(listOf(0, 3, 2, 4))
        // Track colour types 1/2/3 map to selector types 3/2/4, anything else to 0
        toggle.setCurrent(
            when (Common.trackColorGetType(trackColor)) {
                1 -> 3
                2 -> 2
                3 -> 4
                else -> 0
            })
        toggle.setCallback(app.actions.LambdaDispatcher(8, this))
        toolbar.setRightButton(toggle)

        setToolbarVisible(true, animated)
    }

    /**
     * Needs both the map helper and the overlay's track data, otherwise it does nothing. The map
     * centre picks the nearest track value, which gives both the shown text and the marker colour.
     */
    fun updateMapCenterStats() {
        val mapViewHelper = mapViewHelper ?: return
        val fullTrackData = trackHolder.trackData ?: return
        val mapCenter = mapViewHelper.mapView.getMapCenter()

        // Colour types: 1 = speed, 2 = altitude, 3 = slope
        val color = when (Common.trackColorGetType(trackColor)) {
            1 -> {
                val min = fullTrackData.minSpeed
                val max = fullTrackData.maxSpeed

                val nearest = fullTrackData.nearestPoint(mapCenter)
                showSecondaryStat(UnitFormatter.formatSpeed(nearest), R.string.speed, R.drawable.ic_speed_stats)

                // Passes the minimum and the span rather than the maximum, so a minimum of 2 and a
                // maximum of 10 pass 2 and 8.
                Common.trackColorForSpeed(min, max - min, nearest)
            }
            2 -> {
                val min = fullTrackData.minAltitude
                val max = fullTrackData.maxAltitude

                val nearest = fullTrackData.nearestPoint(mapCenter)
                showSecondaryStat(UnitFormatter.formatElevationChange(nearest, false).asText(), R.string.altitude, R.drawable.ic_elevation)

                Common.trackColorForAltitude(min, max - min, nearest)
            }
            3 -> {
                val nearest = fullTrackData.nearestPoint(mapCenter)

                showSecondaryStat(UnitFormatter.formatPercent(nearest.toFloat()), R.string.slope, R.drawable.ic_slope)

                Common.trackColorForSlope(nearest)
            }
            else -> {
                // The three value views are shown and hidden together, so the text view's
                // visibility stands for all of them and repeated hides are skipped.
                binding?.value?.let {
                    if (it.visibility != View.GONE) {
                        it.visibility = View.GONE
                        binding?.valueIcon?.visibility = View.GONE
                        binding?.valueTitle?.visibility = View.GONE
                    }
                }
                // With no speed, altitude or slope colouring, the marker gets colour 0.
                0
            }
        }
        // Called for every colour type, so the marker follows the map centre even when no value is
        // shown.
        trackHolder.updateMarker(mapCenter, color, this)
    }

    /**
     * Fills the row bound to the secondary views: the maximum speed for speed colouring, the
     * altitude range for altitude colouring, and otherwise hides that row.
     */
    fun updateMaxStats() {
        val fullTrackData = trackHolder.trackData ?: return

        when (Common.trackColorGetType(trackColor)) {
            1 -> {
                showPrimaryStat(UnitFormatter.formatSpeed(fullTrackData.maxSpeed), R.string.max_speed, R.drawable.ic_max_speed)
            }
            2 -> {
                val elevationLow = UnitFormatter.formatElevationChange(fullTrackData.minAltitude, false)
                val elevationHigh = UnitFormatter.formatElevationChange(fullTrackData.maxAltitude, false)
                // When both ends share a unit, it is printed once. For example, values 120 and 540
                // with equal units print as "120 - 540" followed by the unit, and otherwise each
                // side carries its own unit text.
                val text = if (elevationLow.unit == elevationHigh.unit)
                    "${elevationLow.value} - ${elevationHigh.value} ${elevationLow.unit}"
                else
                    "${elevationLow.asText()} - ${elevationHigh.asText()}"
                showPrimaryStat(text, R.string.min_max, R.drawable.ic_elevation)
            }
            3 -> {
                binding?.secondary?.let {
                    if (it.visibility != View.GONE) {
                        it.visibility = View.GONE
                        binding?.secondaryIcon?.visibility = View.GONE
                        binding?.secondaryTitle?.visibility = View.GONE
                    }
                }
            }
            else -> {
                binding?.secondary?.let {
                    if (it.visibility != View.GONE) {
                        it.visibility = View.GONE
                        binding?.secondaryIcon?.visibility = View.GONE
                        binding?.secondaryTitle?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Writes into the secondary, secondaryIcon and secondaryTitle views. Visibility is changed
     * only when the row is not already visible.
     */
    fun showPrimaryStat(text: String, title: Int, icon: Int) {
        val binding = binding ?: return
        val textView = binding.secondary
        if (textView.visibility != View.VISIBLE) {
            textView.visibility = View.VISIBLE
            binding.secondaryIcon.visibility = View.VISIBLE
            binding.secondaryTitle.visibility = View.VISIBLE
        }

        val iconView = binding.secondaryIcon
        // The icon view's tag caches the last icon resource id, so the image and title load only
        // when the icon changes; the first call loads them because the tag starts unset. A title
        // therefore changes only together with its icon.
        if (iconView.tag != icon) {
            iconView.tag = icon
            iconView.setImageResource(icon)
            binding.secondaryTitle.setText(title)
        }

        textView.text = text
    }

    /**
     * Same pattern as showPrimaryStat, but for the value, valueIcon and valueTitle views used by
     * the map-centre stat.
     */
    fun showSecondaryStat(text: String, title: Int, icon: Int) {
        val binding = binding ?: return
        val textView = binding.value
        if (textView.visibility != View.VISIBLE) {
            textView.visibility = View.VISIBLE
            binding.valueIcon.visibility = View.VISIBLE
            binding.valueTitle.visibility = View.VISIBLE
        }

        val iconView = binding.valueIcon
        if (iconView.tag != icon) {
            iconView.tag = icon
            iconView.setImageResource(icon)
            binding.valueTitle.setText(title)
        }

        textView.text = text
    }

    /**
     * Undoes the inversion from refreshUi: progress 750 gives (1000 - 750) / 1000 = 0.25. This
     * also runs when refreshUi sets progress, with fromUser false, and then changes nothing, so
     * the value read back through the slider is not stored.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val activity = activity as? MainActivity ?: return
        val extraSettings = extraSettings ?: return
        val binding = binding ?: return
        // Checked after the lookups; any missing activity, settings or binding also ends the call
        // before a value is stored.
        if (!fromUser) return

        // Only the two sliders registered in onViewCreated arrive here; the slider is chosen by
        // its view id.
        if (seekBar.id == R.id.accuracySeekBar) {
            extraSettings.accuracyFilter = Common.accuracySliderToValue((1000-progress).toFloat()/1000f)
            binding.accuracyValue.text = if (extraSettings.isAccuracyFilterOFF)
                activity.getString(R.string.off)
            else
                UnitFormatter.formatLength(extraSettings.accuracyFilter)

        } else if (seekBar.id == R.id.distanceSeekBar) {
            extraSettings.distanceFilter = Common.distanceSliderToValue((1000-progress).toFloat()/1000f)
            binding.distanceValue.text = if (extraSettings.isDistanceFilterOFF)
                activity.getString(R.string.off)
            else
                UnitFormatter.formatLength(extraSettings.distanceFilter)

        }

        // Only user drags schedule an apply, 200 ms later. Tasks are stored under one fixed key,
        // and the one it replaces is unposted, so only the latest drag applies.
        val baseActivity = this.activity as? BaseActivity ?: return
        // The task is built with the key "ApplySettings", this fragment, the activity and code 3,
        // and it runs on the application's main handler.
        val task = DelayedTask(this, "ApplySettings", this, activity, 3)
        (baseActivity.application as GalileoApp).mainHandler().postDelayed(task, 200)
        // put returns the task previously stored under the key, and only that older task is
        // removed from the handler. The task just posted stays scheduled.
        pendingCallbacks.put("ApplySettings", task)?.let { (baseActivity.application as GalileoApp).mainHandler().removeCallbacks(it) }
    }

    /**
     * Code 5 passes a possibly null LocationUpdate on to the map helper; every other code is
     * ignored.
     */
    override fun onResult(code: Int, obj: Any?) {
        when (code) {
            5 -> mapViewHelper?.updateLocation(obj as LocationUpdate?)
        }
    }

    override fun onDestroyView() {
        // Stops Realm callbacks for this track once the view is torn down, so refreshUi is not
        // driven by later track edits.
        track?.removeChangeListener(this)
        super.onDestroyView()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
