/*
 * Binds and handles taps for several kinds of list rows through one view holder, with viewType
 * choosing the branch: relation rows (0), track-detail rows from TrackDetailAdapter (2 route
 * summary, 3 full stats, 4 short stats, any other value the route-points row handled as 1), and
 * storage location rows (5). The constructors set click listeners, and for the track-detail types
 * they look up child views once and keep them in boundItem. bind fills those views from the
 * owner's model, while for types 0 and 5 it stores the row's data in boundItem instead. onClick
 * dispatches on the same viewType and reads boundItem or the owner's state. The two stats rows
 * replace each other by swapping the list entry between the full and short layouts.
 */
package app.ui.details

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.res.ColorStateList
import android.net.Uri
import android.support.v4.media.e_2
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.h_2
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import bindings.AuthBinding
import bindings.TrackStatsViews
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.viewholders.RecyclerViewCell
import app.map.Settings as AppSettings
import app.map.DistanceUnit
import app.map.UnitFormatter
import app.utils.DialogUtils as UnitConversions
import app.actions.DialogClickListener
import app.actions.DialogDismissListener
import globus.glmap.GLMapRelation
import androidx.core.content.ContextCompat
import app.map3.MapFragment
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.ViewHolderFactory
import app.map2.ParamsKey
import app.settings.StorageFragment
import kotlinx.coroutines.launch
import units.UnitNames
import views.DetailsBinding
import app.utils.ViewUtils

/**
 * viewType is the only switch, so a number must mean the same layout in the constructor, bind and
 * onClick. The owner casts in each branch are hard casts to the type that the matching constructor
 * accepts.
 */
class MultiCellHolder private constructor(
        val viewType: Int,
        val owner: ViewHolderFactory,
        view: View
) : ItemViewHolder(view), View.OnClickListener {

    /**
     * Holds the cached child views for the track-detail types, set once in the constructor and
     * never replaced by bind. For types 0 and 5 it holds the bound row data, replaced on each
     * bind. onClick for 0 and 5 reads it with safe casts and returns when it is null or of another
     * type.
     */
    var boundItem: Any? = null

    /**
     * Relation rows always use type 0 and make the whole cell tappable.
     */
    constructor(owner: RelationsListFragment, cell: RecyclerViewCell) : this(0, owner, cell) {
        cell.setOnClickListener(this)
    }

    /**
     * Track-detail rows take the adapter's own view type. Values 2, 3 and 4 get their own layouts,
     * and every other value is treated as the route-points row.
     */
    constructor(owner: TrackDetailAdapter, view: View, viewType: Int) : this(viewType, owner, view) {
        when (viewType) {
            3 -> {
                // Every find call throws if its id is absent, so the full-stats layout must
                // contain all ids listed here, including those whose returned view is not kept.
                val altitudeClimb = find<TextView>(view, R.id.altitudeClimb)
                find<TextView>(view, R.id.altitudeClimbTitle)
                val altitudeDescent = find<TextView>(view, R.id.altitudeDescent)
                find<TextView>(view, R.id.altitudeDescentTitle)
                val altitudeMax = find<TextView>(view, R.id.altitudeMax)
                find<TextView>(view, R.id.altitudeMaxTitle)
                val altitudeMin = find<TextView>(view, R.id.altitudeMin)
                find<TextView>(view, R.id.altitudeMinTitle)
                val altitudeTitle = find<TextView>(view, R.id.altitudeTitle)
                find<Barrier>(view, R.id.barrierDistance)
                find<Barrier>(view, R.id.barrierSpeed)
                val btnLess = find<TextView>(view, R.id.btnLess)
                find<ImageView>(view, R.id.distanceIcon)
                find<TextView>(view, R.id.distanceTile)
                val distanceTitle = find<TextView>(view, R.id.distanceTitle)
                val distanceValue = find<TextView>(view, R.id.distanceValue)
                val downhillValue = find<TextView>(view, R.id.downhillValue)
                find<TextView>(view, R.id.downhillValueTitle)
                find<Barrier>(view, R.id.durationBarrier)
                find<ImageView>(view, R.id.durationIcon)
                val durationMotion = find<TextView>(view, R.id.durationMotion)
                find<TextView>(view, R.id.durationMotionTitle)
                val durationStopped = find<TextView>(view, R.id.durationStopped)
                find<TextView>(view, R.id.durationStoppedTitle)
                find<TextView>(view, R.id.durationTitle)
                val durationTotal = find<TextView>(view, R.id.durationTotal)
                find<TextView>(view, R.id.durationTotalTitle)
                val groupAltitude = find<Group>(view, R.id.groupAltitude)
                find<Group>(view, R.id.groupDistance)
                val groupDuration = find<Group>(view, R.id.groupDuration)
                val groupSpeed = find<Group>(view, R.id.groupSpeed)
                find<ImageView>(view, R.id.icon_altitude)
                find<ImageView>(view, R.id.icon_speed)
                val speedAvg = find<TextView>(view, R.id.speedAvg)
                val speedAvgMovement = find<TextView>(view, R.id.speedAvgMovement)
                find<TextView>(view, R.id.speedAvgMovementTitle)
                find<TextView>(view, R.id.speedAvgTitle)
                val speedMax = find<TextView>(view, R.id.speedMax)
                find<TextView>(view, R.id.speedMaxTitle)
                val speedTitle = find<TextView>(view, R.id.speedTitle)
                val uphillValue = find<TextView>(view, R.id.uphillValue)
                find<TextView>(view, R.id.uphillValueTitle)
                boundItem = TrackStatsViews(
                        altitudeClimb,
                        altitudeDescent,
                        altitudeMax,
                        altitudeMin,
                        altitudeTitle,
                        btnLess,
                        distanceTitle,
                        distanceValue,
                        downhillValue,
                        durationMotion,
                        durationStopped,
                        durationTotal,
                        groupAltitude,
                        groupDuration,
                        groupSpeed,
                        speedAvg,
                        speedAvgMovement,
                        speedMax,
                        speedTitle,
                        uphillValue
                )
                // The less button collapses the full stats back to the short row (onClick type 3).
                btnLess.setOnClickListener(this)
            }
            2 -> {
                val distance = find<TextView>(view, R.id.distance)
                val distanceIcon = find<ImageView>(view, R.id.distanceIcon)
                val duration = find<TextView>(view, R.id.duration)
                val iconMode = find<ImageView>(view, R.id.icon_mode)
                val lblDistance = find<TextView>(view, R.id.lbl_distance)
                val lblDuration = find<TextView>(view, R.id.lbl_duration)
                // The start button's listener is attached in bind rather than here.
                val startButton = find<ImageButton>(view, R.id.start_button)
                boundItem = e_2(
                        view as ConstraintLayout,
                        distance,
                        distanceIcon,
                        duration,
                        iconMode,
                        lblDistance,
                        lblDuration,
                        startButton
                )
            }
            4 -> {
                val btnMore = find<TextView>(view, R.id.btnMore)
                val climb = find<TextView>(view, R.id.climb)
                val climbIcon = find<ImageView>(view, R.id.climbIcon)
                val climbTitle = find<TextView>(view, R.id.climbTitle)
                val distanceIcon = find<ImageView>(view, R.id.distanceIcon)
                val distanceTile = find<TextView>(view, R.id.distanceTile)
                val distanceValue = find<TextView>(view, R.id.distanceValue)
                val duration = find<TextView>(view, R.id.duration)
                val durationIcon = find<ImageView>(view, R.id.durationIcon)
                val durationTitle = find<TextView>(view, R.id.durationTitle)
                val title = find<TextView>(view, R.id.title)
                // The root cast requires the layout's top view to be a ConstraintLayout. Any other
                // root throws ClassCastException here.
                val binding = AuthBinding(0)
                binding.root = view as ConstraintLayout
                binding.btnMore = btnMore
                binding.climb = climb
                binding.climbIcon = climbIcon
                binding.climbTitle = climbTitle
                binding.distanceIcon = distanceIcon
                binding.distanceTile = distanceTile
                binding.distanceValue = distanceValue
                binding.duration = duration
                binding.durationIcon = durationIcon
                binding.durationTitle = durationTitle
                binding.title = title
                boundItem = binding
                // The more button expands to the full stats row (onClick type 4).
                btnMore.setOnClickListener(this)
            }
            else -> {
                val edit = find<TextView>(view, R.id.edit)
                // Keeps the route-point container that bind clears and refills on every call.
                boundItem = DetailsBinding(
                        view as ConstraintLayout,
                        edit,
                        find<TextView>(view, R.id.lbl_route),
                        find<LinearLayoutCompat>(view, R.id.points),
                        7
                )
                // The edit link is handled as onClick type 1, which opens the item detail or a
                // RouteSetSheet depending on isPreview.
                edit.setOnClickListener(this)
            }
        }
    }

    /**
     * Storage rows use type 5, which falls into the else branches of bind and onClick.
     */
    constructor(owner: StorageFragment, cell: RecyclerViewCell) : this(5, owner, cell) {
        cell.setOnClickListener(this)
    }

    // Returns the required child view or throws when the layout lacks it
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(view: View, id: Int): T =
            view.findViewById<View>(id) as T?
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    /**
     * The clicked view is not consulted. Each holder treats every view it listens to as the single
     * action of its type.
     */
    override fun onClick(v: View) {
        when (viewType) {
            0 -> {
                // The relation exists only after bind, so a tap on an unbound cell is ignored.
                val relation = boundItem as? GLMapRelation ?: return
                with(owner as RelationsListFragment) {
                    // Both the MainActivity and the MapFragment must be present, or the tap is
                    // dropped.
                    val activity = mapBase.activity as? MainActivity ?: return
                    val mapFragment = mapBase as? MapFragment ?: return
                    val app = activity.application as GalileoApp
                    // Loading runs in the coroutine scope held by the application object, not in
                    // one owned by this fragment.
                    app.scope.launch {
                            ObjectLoadJob(
                                    mapFragment,
                                    activity,
                                    relation
                            ).load()
                    }
                }
            }
            1 -> {
                with(owner as TrackDetailAdapter) {
                    val activity = mapBase.activity as? MainActivity ?: return
                    val route = model().route ?: return
                    // A preview opens the stored route's detail by its id. Otherwise a
                    // RouteSetSheet for the same params is pushed, and nothing opens when
                    // sheetController is null.
                    if (isPreview) {
                        MainActivity.openItemDetail(activity, route.params.id, 3)
                    } else {
                        val sheet = RouteSetSheet(activity, mapBase,
                                ParamsKey(route.params, route), true, false)
                        sheetController?.pushDetails(sheet, 0, true)
                    }
                }
            }
            2 -> {
                with(owner as TrackDetailAdapter) {
                    val activity = mapBase.activity as? MainActivity ?: return
                    val route = model().route ?: return
                    // Start button: hands the model's route to the activity to show.
                    activity.showRoute(route)
                }
            }
            3 -> {
                with(owner as TrackDetailAdapter) {
                    // Finds the full-stats entry by its layout id. A negative index means it is
                    // not in the list, for example after an earlier tap already collapsed it, and
                    // then the tap does nothing.
                    val index = listAdapter.indexOfLayout(R.layout.cell_track_stats_full)
                    if (index < 0) return
                    // Keeps the adapter's flag in step with the entry swapped in below.
                    isStatsExpanded = false
                    // Replacing the entry in place keeps its position, so only that index is
                    // reported changed before the sheet is asked to lay out again.
                    listAdapter.items[index] = ListItem(R.layout.cell_track_stats_short)
                    listAdapter.notifyItemChanged(index)
                    sheetController?.requestRelayout()
                }
            }
            4 -> {
                with(owner as TrackDetailAdapter) {
                    // Mirror of type 3: swaps the short entry for the full one and sets the flag
                    // to true.
                    val index = listAdapter.indexOfLayout(R.layout.cell_track_stats_short)
                    if (index < 0) return
                    isStatsExpanded = true
                    listAdapter.items[index] = ListItem(R.layout.cell_track_stats_full)
                    listAdapter.notifyItemChanged(index)
                    sheetController?.requestRelayout()
                }
            }
            else -> {
                val item = boundItem as? ListItem ?: return
                // Data key 18 holds either the string auto or a storage Uri. The when has no else
                // branch, so any other value makes the tap do nothing.
                when (val uri = item.data[18]) {
                    "auto" -> {
                        // bind compares getStoragePath2() with this same string to decide which
                        // row gets the checkmark.
                        AppSettings.setStoragePath("auto")
                        (owner as StorageFragment).adapter.refresh()
                    }
                    is Uri -> {
                        // The Uri is saved in its toString form, the form bind compares against.
                        AppSettings.setStoragePath(uri.toString())
                        with(owner as StorageFragment) {
                            adapter.refresh()
                            // Without a MainActivity the new path stays saved but no move prompt
                            // appears.
                            val activity = activity as? MainActivity ?: return
                            // Asks whether to move maps to the new location, naming it by the
                            // Uri's last path segment. The button listeners receive the codes
                            // shown, unchanged.
                            AlertDialog.Builder(activity)
                                    .setMessage(String.format(activity.getString(R.string.move_maps_to), uri.lastPathSegment))
                                    .setPositiveButton(activity.getString(R.string.move), DialogClickListener(activity, 3))
                                    .setNegativeButton(activity.getString(R.string.leave), DialogDismissListener(8))
                                    .create().show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each branch reads the model through owner at bind time, so the track-detail rows show the
     * model as it is whenever they are bound.
     */
    override fun bind(item: ListItem) {
        when (viewType) {
            0 -> {
                // A hard cast: a type 0 row whose data 18 is not a GLMapRelation throws here.
                val relation = item.data[18] as GLMapRelation
                val cell = itemView as RecyclerViewCell
                boundItem = relation
                // Shows the relation's name. When it has none, the text is built from the OSM ID
                // label and the OSM id. With neither, null is passed.
                cell.setMainText(ViewUtils.relationName(relation)
                        ?: ViewUtils.relationOsmId(relation)?.let { h_2.s("OSM ID: ", it) })
                cell.textView.maxLines = 1
                cell.setIcon(R.drawable.chevron)
            }
            1 -> {
                // Without a route or a context the method returns before clearing, so the previous
                // point rows stay.
                val route = (owner as TrackDetailAdapter).model().route ?: return
                val context = itemView.context ?: return
                val inflater = LayoutInflater.from(context)
                val curRoute = route.params
                val firstPoint = curRoute.firstPoint()
                val lastPoint = curRoute.lastPoint()
                // The container is emptied first, so each bind rebuilds the point rows instead of
                // appending to them.
                with(boundItem as DetailsBinding) {
                    (points as LinearLayoutCompat).removeAllViews()
                    // Current-location and special points get no row. Each row is inflated without
                    // a parent and added to the container straight away.
                    curRoute.mapPoints.filter { !it.isCurrentLocation && !it.isSpecial() }.forEach { point ->
                        val viewInner = inflater.inflate(R.layout.cell_route_point, null, false)
                        // These finds throw if cell_route_point lacks any of the ids.
                        val tvLeg = find<TextView>(viewInner, R.id.description)
                        val tvIcon = find<ImageView>(viewInner, R.id.img)
                        val tvPointBot = find<View>(viewInner, R.id.img_bottom)
                        val tvPointTop = find<View>(viewInner, R.id.img_top)
                        val tvPointName = find<TextView>(viewInner, R.id.title)
                        (points as LinearLayoutCompat).addView(viewInner as ConstraintLayout)

                        tvPointName.text = point.name

                        when {
                            // Points are matched by reference against firstPoint and lastPoint, so
                            // if the first point is filtered out above, no row gets the start
                            // icon. With a single point both match, the first branch wins, and its
                            // bottom connector stays visible.
                            point === firstPoint -> {
                                // The start row hides the connector above it and the finish row
                                // the one below, so the line runs only between points.
                                tvPointTop.visibility = View.INVISIBLE
                                tvIcon.setImageResource(R.drawable.nav_cell_start)
                                androidx.core.widget.ImageViewCompat.setImageTintList(tvIcon,
                                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.route_point)))
                            }
                            point === lastPoint -> {
                                // Unlike the start and via branches, the finish icon gets no tint
                                // call.
                                tvIcon.setImageResource(R.drawable.nav_cell_finish)
                                tvPointBot.visibility = View.INVISIBLE
                            }
                            else -> {
                                tvIcon.setImageResource(R.drawable.nav_cell_via)
                                androidx.core.widget.ImageViewCompat.setImageTintList(tvIcon,
                                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.route_point)))
                            }
                        }

                        // A negative leg index means the point maps to no leg, and the leg line is
                        // then hidden.
                        val leg = curRoute.legIndex(route.glRoute, point)

                        // Per-leg text is shown only when glRoute has more than one leg. For
                        // example, with 3 legs and leg 1, it shows that leg's distance with unit,
                        // a bullet, then its formatted duration.
                        if (route.glRoute.numberOfLegs > 1 && leg >= 0) {
                            val time = UnitFormatter.durationValue(route.glRoute.getDurationOfLeg(leg)).formatted()
                            val distance = UnitFormatter.distanceValue(route.glRoute.getLengthOfLeg(leg)).withUnit()
                            tvLeg.visibility = View.VISIBLE
                            tvLeg.text = "${distance} • ${time}"
                        } else {
                            tvLeg.visibility = View.GONE
                        }
                    }
                }
            }
            2 -> {
                // The start button's listener is set again on every bind and leads to onClick type
                // 2.
                val curRoute = (owner as TrackDetailAdapter).model().route ?: return
                with(boundItem as e_2) {
                    (e as ImageView).setImageResource(ViewUtils.routeModeIcon(curRoute.params.mode))
                    (b as TextView).text = UnitFormatter.distanceValue(curRoute.glRoute.length).withUnit()
                    (d as TextView).text = UnitFormatter.durationValue(curRoute.glRoute.duration).formatted()

                    (h as ImageButton).setOnClickListener(this@MultiCellHolder)
                }
            }
            3 -> {
                // Both the MainActivity and the track stats must exist, or the row keeps its
                // previous values.
                val activity = (owner as TrackDetailAdapter).mapBase.activity as? MainActivity ?: return
                val trackStats = (owner as TrackDetailAdapter).model().track.stats ?: return
                val resource = activity.resources
                // One distance unit is chosen from the total distance and the unit system. It is
                // reused for distance, uphill and downhill, so all three match the unit named in
                // the title.
                val distUnit = UnitFormatter.distanceUnit(trackStats.distance,
                        AppSettings.getLocaleSettings2().unitSystem)
                with(boundItem as TrackStatsViews) {
                    distanceTitle.text = "${resource.getString(R.string.distance_placeholder)} • ${resource.getString(distUnit.titleRes())}"
                    distanceValue.text = UnitFormatter.formatNumber(UnitConversions.convertDistance(trackStats.distance, distUnit))

                    uphillValue.text = UnitFormatter.formatNumber(UnitConversions.convertDistance(trackStats.uphill, distUnit))
                    downhillValue.text = UnitFormatter.formatNumber(UnitConversions.convertDistance(trackStats.downhill, distUnit))

                    // The duration block hides when the duration is infinite, NaN or zero.
                    if (!trackStats.duration.isInfinite() && !trackStats.duration.isNaN() && trackStats.duration != 0.0) {
                        groupDuration.visibility = View.VISIBLE
                        durationTotal.text = UnitFormatter.formatTime(trackStats.duration, false)
                        durationMotion.text = UnitFormatter.formatTime(trackStats.timeInMotion, false)
                        durationStopped.text = UnitFormatter.formatTime(trackStats.timeStopped, false)
                    } else {
                        groupDuration.visibility = View.GONE
                    }

                    // Average speed is total distance over total duration, for example 1200 over
                    // 600 gives 2.0 before unit conversion. A zero duration makes it infinite or
                    // NaN, and a zero distance makes it 0. Any of these hides the speed block.
                    val average = trackStats.distance / trackStats.duration
                    if (!average.isInfinite() && !average.isNaN() && average != 0.0) {
                        groupSpeed.visibility = View.VISIBLE
                        // The speed unit depends only on the unit system, not on the distance.
                        val u = UnitFormatter.speedUnit(AppSettings.getLocaleSettings2().unitSystem)
                        speedTitle.text = "${resource.getString(R.string.speed_placeholder)} • ${UnitNames.shortName(u)}"
                        speedAvg.text = UnitFormatter.formatNumber(UnitConversions.convertSpeed(average, u))
                        speedMax.text = UnitFormatter.formatNumber(UnitConversions.convertSpeed(trackStats.maxSpeed, u))
                        speedAvgMovement.text = UnitFormatter.formatNumber(
                                UnitConversions.convertSpeed(trackStats.distance / trackStats.timeInMotion, u))
                    } else {
                        groupSpeed.visibility = View.GONE
                    }

                    // The altitude block hides when min and max are equal, or when the minimum is
                    // infinite or NaN.
                    if ((trackStats.minAltitude == trackStats.maxAltitude) || trackStats.minAltitude.isInfinite() || trackStats.minAltitude.isNaN()) {
                        groupAltitude.visibility = View.GONE
                    } else {
                        groupAltitude.visibility = View.VISIBLE
                        val altSystem = AppSettings.getLocaleSettings2().unitSystem

                        // Unit systems 1 and 2 title the block in feet, and every other value in
                        // meters. This choice sets only the title; the values come from
                        // altitudeValue.
                        val altitudeSystem = if (altSystem != 1 && altSystem != 2) DistanceUnit.Meters else DistanceUnit.Feet
                        altitudeTitle.text = "${resource.getString(R.string.altitude)} • ${UnitNames.shortName(altitudeSystem)}"

                        altitudeMax.text = UnitFormatter.altitudeValue(trackStats.maxAltitude, false).value
                        altitudeMin.text = UnitFormatter.altitudeValue(trackStats.minAltitude, false).value

                        altitudeClimb.text = UnitFormatter.altitudeValue(trackStats.climb, false).value
                        altitudeDescent.text = UnitFormatter.altitudeValue(trackStats.descent, false).value
                    }
                }
            }
            4 -> {
                val stats = (owner as TrackDetailAdapter).model().track
                with(boundItem as AuthBinding) {
                    // count - 1 is the last sample index, and the distance stored there is shown
                    // as the row's distance. An empty track gives -1.
                    val index = stats.count - 1
                    (distanceValue as TextView).text = UnitFormatter.formatDistance(stats.getDistance(index))
                    (duration as TextView).text = UnitFormatter.formatTime(stats.totalDuration, false)
                    (climb as TextView).text = UnitFormatter.altitudeValue(stats.climb, false).withUnit()
                }
            }
            else -> {
                // Storing the item lets onClick read the same data entry later.
                boundItem = item
                with(itemView as RecyclerViewCell) {
                    val context = this.context
                    // Single line with an endlessly repeating marquee (-1 repeat limit). An
                    // Android TextView scrolls its marquee only while selected, hence isSelected.
                    textView.setSingleLine()
                    textView.ellipsize = TextUtils.TruncateAt.MARQUEE
                    textView.marqueeRepeatLimit = -1
                    textView.isSelected = true

                    // check becomes true when this row matches the saved storage path.
                    val check = when (val extra = item.data[18]) {
                        "auto" -> {
                            setMainText(context.getString(R.string.manage_automatically))
                            setDetailTextBottom(context.getString(R.string.storage_with_largest_free_space))
                            AppSettings.getStoragePath2() == "auto"
                        }
                        is Uri -> {
                            // File-scheme Uris show their full path. Every other scheme shows only
                            // the last path segment.
                            setMainText(if (extra.scheme == ContentResolver.SCHEME_FILE) extra.path else extra.lastPathSegment)

                            // The free-space text comes from ViewUtils.freeSpace for this Uri,
                            // formatted as a size.
                            setDetailTextBottom(String.format(context.getString(R.string.free), UnitFormatter.formatSize(ViewUtils.freeSpace(context, extra))))
                            AppSettings.getStoragePath2() == extra.toString()
                        }
                        else -> {
                            // Unrecognised data clears the icon and returns without setting any
                            // texts.
                            setIcon(null)
                            return
                        }
                    }

                    // The matching row gets the checkmark tinted with the accent color, and every
                    // other row has its icon cleared.
                    if (check) {
                        setIcon(R.drawable.ic_checkmark, R.color.accent_color)
                    } else {
                        setIcon(null)
                    }
                }
            }
        }
    }


}
