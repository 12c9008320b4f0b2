/*
 * Keeps a GLMap renderer and the drawables laid over it in step with the app's bookmarks, tracks,
 * route, location fix, compass heading and current selection. Realm change listeners feed
 * onBookmarksChanged and onTracksChanged, which patch the bookmark vector list and the track item
 * list and then restyle the marker and track layers. Location updates go through
 * updateCurrentLocation into updateLocation, which rebuilds the location images only when the mode
 * changes and animates them on every fix. select swaps the highlighted drawable and, for relation
 * selections, rebuilds the map style. The lifecycle callbacks add and remove settings listeners
 * and the compass listener, and onDestroy disposes the renderer and drops most overlays; many
 * one-line members only forward to these methods under other names.
 */
package com.garvobex.galileo.utils

import android.graphics.Bitmap
import android.view.View
import androidx.activity.DispatchRunnable as d_2
import androidx.activity.z_2
import actionsheet.SheetLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.l0_2
import io.realm.RealmQuery
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelTrack
import app.map.Settings as AppSettings
import app.map.BearingLabelUpdate
import app.map.BookmarkAnimateCallback
import app.map.VectorObjectTask as DeselectCompletion
import app.map.TrackListHolder
import helpers.MapObjectDelegate as DispatchHolder
import app.map.MapIcon
import app.map.MapIcons
import app.map.MapStyleFactory
import helpers.RendererProvider as MapViewProvider
import app.map.loadMarkerStyles
import app.map.ObserverRegistry
import app.map.OnFloatValue
import app.map.ResultCallback
import app.map.MapViewHelperCallback as ResultsChangeListener
import app.map.RouteTrackOverlay as RouteSegment
import app.map.JsonTreeBuilder as RouteTrackOverlay
import app.map.ScaleAnimationCallback
import app.map.TrackListCallback as TrackDataCallback
import app.map.TrackRenderInfo as TrackItem
import app.map.TrackStyles
import app.map.ZoomToBoundsTask
import data.MapDrawCallback
import app.account.DatabaseHelper
import app.boarding.InputMode
import app.boarding.MapBaseFragment
import globus.glmap.GLMapAnimation
import globus.glmap.GLMapBBox
import globus.glmap.GLMapDrawObject
import globus.glmap.GLMapDrawable
import globus.glmap.GLMapImage
import globus.glmap.GLMapLabel
import globus.glmap.GLMapMarkerLayer
import globus.glmap.GLMapRelation
import globus.glmap.GLMapScaleRuler
import globus.glmap.GLMapTrack
import globus.glmap.GLMapTrackData
import globus.glmap.GLMapTrackLayer
import globus.glmap.GLMapValue
import globus.glmap.GLMapVectorCascadeStyle
import globus.glmap.GLMapVectorLayer
import globus.glmap.GLMapVectorObject
import globus.glmap.GLMapVectorObjectList
import globus.glmap.GLMapVectorStyle
import globus.glmap.GLMapViewRenderer
import globus.glmap.MapPoint
import globus.glroute.GLRoute
import io.realm.OrderedCollectionChangeSet
import io.realm.RealmResults
import androidx.core.content.ContextCompat
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.launch
import app.map.DescendingOrderComparator
import app.location.LocationUpdate
import app.location.NavigationRoute as RouteParams
import app.location.RoutePoint
import app.map3.MapFragment
import app.map3.RouteMarkerAction as MarkerStylesCallback
import app.map2.BookmarkSelection
import app.map2.RelationChartsKey as RelationSelection
import app.map2.RelationArrayKey as RelationsSelection
import app.map2.SelectedObject
import app.map2.TrackChartsKey as TrackSelection
import app.map2.VectorObjectKey as VectorObjectSelection
import app.utils.ViewUtils

/**
 * Glue between [MainActivity] and the map widget. Owns the GLMapViewRenderer plus the GLMap*
 * overlays (track lines, bookmark markers, user location, compass arrow, route, scale ruler).
 */
class MapViewHelper(
    @JvmField
    val activity: MainActivity,
    val lifecycleOwner: Lifecycle
) : MapViewProvider, DefaultLifecycleObserver, ResultCallback, OnFloatValue {
    /** Set on the map of a details screen (MapDetailsFragment), not the main map. */
    var isDetailsMap = false
    /**
     * One renderer per helper; getRenderer and mapView return this same instance, so disposing it
     * in onDestroy affects all three names.
     */
    @JvmField val renderer = GLMapViewRenderer(activity)
    override fun getRenderer(): GLMapViewRenderer = renderer
    /** The renderer, under the name the frame-rate reset uses. */
    @JvmField val mapView = renderer
    /**
     * Drawables keyed by the object they show: select hides the entry of a selected vector object,
     * setItemsHidden toggles every entry, and onDestroy removes them from the renderer;
     * searchDrawables views the same map with typed keys.
     */
    var itemMap = LinkedHashMap<Any, GLMapDrawable>()
    /**
     * Marker layer for the bookmark list; while it is null, onBookmarksChanged calls
     * refreshBookmarksLayer instead of patching a layer.
     */
    var bookmarksLayer: GLMapMarkerLayer? by DispatchHolder(0)
    /**
     * Track items kept in the same order as the Realm track results, so change-set indices in
     * onTracksChanged address it directly; updateTracksLayerStyle draws a copy sorted newest
     * first.
     */
    val tracksOverlays = ArrayList<TrackItem>()
    /**
     * Created on demand by showTrack and onTracksChanged and set back to null by
     * clearTrackOverlay.
     */
    var tracksLayer: GLMapTrackLayer? by DispatchHolder(0)
    /**
     * The track whose uuid matches activity.mainController2; updateCurrentTrack creates it and
     * onResult code 2 replaces its data.
     */
    var curTrack: GLMapTrack? by DispatchHolder(0)
    /**
     * updateBearingLine returns at once while this is false; it starts true.
     */
    var isReady = true
    var bearingLineText: GLMapLabel? by DispatchHolder(0)
    var bearingLine: GLMapVectorLayer? by DispatchHolder(0)
    var currentLocationImage: GLMapImage? by DispatchHolder(0)
    var accuracyCircle: GLMapVectorLayer? by DispatchHolder(0)
    var compassImage: GLMapImage? by DispatchHolder(0)
    /**
     * Compared with the current theme in setupDisplayRotation, where a change restyles the map;
     * applyBookmarkToImage also picks the label stroke color from it.
     */
    var isDarkMode = ViewUtils.isDarkMode(activity)
    /**
     * Route stop images keyed by markerKey, so setRouteStops can reuse an image whose key survives
     * a route change.
     */
    val routePointImages = HashMap<String, GLMapImage>()
    val updateAction = d_2(18, this)
    /**
     * Scratch point overwritten by every convertDisplayToInternal call, so converting a touch
     * needs no new MapPoint as input.
     */
    val lastPoint = MapPoint()
    @JvmField val scaleRuler = GLMapScaleRuler(Integer.MAX_VALUE)

    /**
     * Last position passed to updateLocation, in internal map units; read by updateHeading and
     * captured by setBearingLineTarget when it launches a label update.
     */
    var currentLocation: MapPoint? = null
    /**
     * True only while locationMode is 2; it gates the compass arrow in updateHeading and the
     * compass listener in updateKeepScreenOn.
     */
    var isVisible = false
    var headingAnimation: GLMapAnimation? = null
    /**
     * Degrees added to each compass reading in accept, taken from the display rotation in
     * setupDisplayRotation.
     */
    var bearingOffset = 0f
    var locationAnimation: GLMapAnimation? = null
    var pendingAnimation: GLMapAnimation? = null
    /**
     * Multiplies the font scale by 1.2 in updateFontScale and is passed to the style builder in
     * updateStyle.
     */
    var isTextScaled = false
    @JvmField var routingResult: RouteTrackOverlay? = null
    var routeTracks: RouteTrackOverlay?
        get() = routingResult
        set(value) {
            routingResult = value
        }
    /**
     * The drawable added for the current selection: an image for bookmarks and point objects, a
     * vector layer for lines and areas, a track layer for tracks; refreshSelectedBookmark and
     * loadTrack cast it back to the type they expect.
     */
    var selectedMarkerDrawObject: GLMapDrawObject? = null
    var selectedLabel: GLMapLabel? = null
    /**
     * Relations passed to the style builder; select replaces them only when the selected relations
     * differ, and then rebuilds the style.
     */
    var relations: Array<GLMapRelation>? = null
    var selectedObject: SelectedObject? = null
    /**
     * Last value applied by setItemsHidden, so a repeated call with the same value does nothing.
     */
    var hidden = false
    @JvmField var vectorList: GLMapVectorObjectList? = null
    var bookmarksList: GLMapVectorObjectList?
        get() = vectorList
        set(value) {
            vectorList = value
        }
    /**
     * Live Realm results; a non-null value also marks that prepareBookmarks has already run.
     */
    var bookmarkResults: RealmResults<ModelBookmark>? = null
    var trackResults: RealmResults<ModelTrack>? = null
    @JvmField var tracksHidden = false
    /**
     * 0 when there is no bookmark target, otherwise 1 or 2 as updateBearingLine chooses from the
     * parity of the bookmark's style.
     */
    var bearingLineMode = 0
    var bearingLineBookmarkUuid: String? = null
    /**
     * When true, bookmarks and tracks whose visible flag is false are still drawn for the
     * selection.
     */
    var showHiddenItems = false
    var pendingObject: GLMapVectorObject? = null
    var bearingLineTarget: MapPoint? = null
    /**
     * With bearingLinePending, limits setBearingLineTarget to one launched label update at a time;
     * calls made during an update only store the newest target and mode.
     */
    var bearingLineUpdating = false
    var bearingLinePending = false
    /**
     * Starts at 0 so the first updateLocation call with any other mode enters the image-building
     * branch; onDestroy sets it to 1, which has no icon, so a later fix in another mode builds the
     * images again.
     */
    var locationMode = 0

    /**
     * Styles the renderer before anything is drawn, adds the scale ruler, applies locale settings,
     * and reloads tiles last so they are fetched with style and locale already set.
     */
    init {
        // updateStyle reads isDarkMode, isTextScaled and relations, so those property initializers
        // must stay above this block, as Kotlin runs initializers and init blocks in declaration
        // order.
        updateStyle()
        // Sets bearingOffset; because isDarkMode was just read from the theme, the restyle inside
        // it only happens if the theme changed in between.
        setupDisplayRotation()
        scaleRuler.setPlacement(6, 0, 0, 0.0)
        renderer.add(scaleRuler)
        renderer.setAttributionPosition(6)
        renderer.setLocaleSettings(AppSettings.getLocaleSettings())
        updateAction.run()
        renderer.setLocaleSettings(AppSettings.getLocaleSettings())
        renderer.reloadTiles()
    }

    /**
     * Fits bbox into the part of the map not covered by the top inset, a visible header and the
     * bottom sheet. Example with screenScale 2, a top inset of 48, a hidden header and a sheet
     * distance of 300: left = right = 20, horizontalShift = 0, verticalShift = 252,
     * horizontalPadding = 40, verticalPadding = 348; extraPadding without topPadding then adds 28
     * to each, giving 68 and 376.
     */
    fun moveToBoundingBox(
        bbox: GLMapBBox,
        fragment: MapBaseFragment,
        maxZoom: Float = Float.NaN,
        duration: Double = Double.NaN,
        animate: Boolean = false,
        extraPadding: Boolean = false,
        topPadding: Boolean = false
    ) {
        // The input mode is switched before the zoom task is built or run.
        fragment.setInputMode(InputMode.ZoomTo)
        var top = 0
        // Only a MapFragment contributes the activity's top inset; other fragments start from 0.
        if (fragment is MapFragment) {
            top = (fragment.activity as? MainActivity)?.topInset() ?: 0
        }
        val header = fragment.headerView
        // The header height counts only while the header is visible, so a gone header does not
        // shrink the fitted area.
        if (header != null && header.visibility == View.VISIBLE) {
            top += fragment.headerView?.height ?: 0
        }
        // A missing sheet layout counts as no bottom obstruction.
        val bottom = fragment.sheetLayout?.getTargetBottomDistance() ?: 0
        val margin = 10
        val left = (renderer.screenScale * margin).roundToInt()
        val right = (margin * renderer.screenScale).roundToInt()
        // left and right come from the same 10-point margin, so this shift is 0.
        val horizontalShift = right - left
        val verticalShift = bottom - top
        var horizontalPadding = left + right
        var verticalPadding = top + bottom
        // topPadding adds 25 points, scaled to pixels, to the horizontal padding.
        if (topPadding) {
            horizontalPadding += (25 * renderer.screenScale).roundToInt()
        }
        if (extraPadding) {
            if (!topPadding) {
                horizontalPadding += (14 * renderer.screenScale).roundToInt()
            }
            verticalPadding += (14 * renderer.screenScale).roundToInt()
        }
        val task = ZoomToBoundsTask(
            maxZoom, this, bbox, duration, horizontalPadding, verticalPadding,
            horizontalShift, verticalShift, animate
        )
        // With the default NaN duration the task is handed to doWhenSurfaceCreated so it waits for
        // the renderer's surface; an explicit duration runs it immediately.
        if (duration.isNaN()) {
            renderer.doWhenSurfaceCreated(task)
        } else {
            task.run()
        }
    }

    /**
     * Hides or shows both the saved-track layer and the current track; an unchanged value is
     * ignored.
     */
    fun setTracksHidden(hidden: Boolean) {
        if (tracksHidden != hidden) {
            tracksHidden = hidden
            tracksLayer?.setHidden(hidden)
            curTrack?.setHidden(hidden)
        }
    }

    /**
     * Only the track matching the controller's uuid controls curTrack, which stays hidden while
     * all tracks are hidden or this track is not visible; loadTrack then refreshes the
     * selected-track overlay if this track is selected.
     */
    fun updateTrackVisibility(track: ModelTrack) {
        val uuid = track.uuid
        if (uuid == activity.mainController2.uuid) {
            curTrack?.setHidden(tracksHidden || !track.visible)
        }
        loadTrack(uuid)
    }

    /**
     * Looks up the bearing-line bookmark by its _id tag; an odd value from MapIcons.styleOf gives
     * mode 1 and an even one mode 2. When find returns null the line is cleared with mode 0.
     */
    fun updateBearingLine() {
        if (!isReady) {
            return
        }
        val obj = bookmarksList?.find("_id", bearingLineBookmarkUuid ?: "")
        if (obj != null) {
            val style = MapIcons.styleOf(obj)
            setBearingLineTarget(obj.point(), if (style % 2 != 0) 1 else 2)
        } else {
            setBearingLineTarget(null, 0)
        }
    }

    /**
     * Target and mode are stored before the busy check, so a call arriving during an update still
     * leaves the newest values in the fields; updateLocation calls this again on every fix while a
     * target is set.
     */
    fun setBearingLineTarget(target: MapPoint?, mode: Int) {
        bearingLineTarget = target
        bearingLineMode = mode
        if (bearingLineUpdating) {
            bearingLinePending = true
            return
        }
        bearingLineUpdating = true
        // The location is captured at launch time and handed to the update with the target and
        // mode.
        val location = currentLocation
        val app = activity.application as GalileoApp
        app.coroutineScope.launch(block = BearingLabelUpdate(location, target, mode, this, null))
    }

    /**
     * Writes the tags the rest of the class reads back: _id for lookups, style as category * 2
     * plus 1 when hidden (category 3 hidden gives 7, visible gives 6), and the truncated name as
     * text. A matching selected bookmark image is refreshed as well.
     */
    fun fillBookmarkObject(list: GLMapVectorObjectList, index: Long, bookmark: ModelBookmark) {
        val uuid = bookmark.uuid
        list.setObjectTag(index, "_id", uuid)
        list.setObjectTag(index, "style", (bookmark.category * 2 + if (!bookmark.visible) 1 else 0).toString())
        list.setObjectTagTruncated(index, "text", bookmark.name, 32, 2)
        refreshSelectedBookmark(uuid)
    }

    /**
     * Reuses cached marker styles only when the cache was built for the same marker scale, dark
     * mode and bookmark-style setting; otherwise the callback is queued on the cache's pending
     * list and the styles are rebuilt in the background.
     */
    fun refreshBookmarksLayer() {
        val objects = bookmarksList ?: return
        val app = activity.application as GalileoApp
        val cache = app.markerStyleCache
        val callback = MarkerStylesCallback(this, objects, 1)
        val cascadeStyle = cache.vectorStyle
        val markerStyles = cache.markerStyles
        val scale = AppSettings.markerScale(ViewUtils.screenScale(activity))
        val darkMode = ViewUtils.isDarkMode(activity)
        val newBookmarkStyle = AppSettings.useNewBookmarkStyle()
        if (cascadeStyle != null && markerStyles != null && cache.mode == scale &&
            cache.isNightStyle == darkMode && cache.isVisible == newBookmarkStyle
        ) {
            callback.invoke(cascadeStyle, markerStyles)
        } else {
            // Styles are (re)built in the background; callbacks wait in the pending list.
            val pending = cache.items ?: ArrayList<Any?>()
            pending.add(callback)
            // A non-null items list was already handed to an earlier launch, so only the caller
            // that finds none starts loadMarkerStyles, and later callers just append to the shared
            // list.
            if (cache.items == null) {
                cache.items = pending
                cache.app.coroutineScope.launch {
                    @Suppress("UNCHECKED_CAST") loadMarkerStyles(scale, darkMode, cache, newBookmarkStyle, pending as List<(GLMapVectorCascadeStyle, globus.glmap.GLMapMarkerStyleCollection?) -> Unit>, activity)
                }
            }
        }
    }

    /**
     * Draws the heading arrow next to the location image only when a location and its image exist,
     * isVisible is true and the angle is finite; otherwise any running turn is cancelled and the
     * arrow hidden. The first valid call creates the arrow, later calls animate it.
     */
    fun updateHeading(angle: Float) {
        val locationImage = currentLocationImage
        val point = currentLocation
        if (point != null && locationImage != null && isVisible && !angle.isInfinite() && !angle.isNaN()) {
            val compass = compassImage
            if (compass == null) {
                val bitmap = MapIcons.loadIcon(activity, MapIcon.compass_arrow)
                val image = GLMapImage(15)
                image.setRotatesWithMap(true)
                // The vertical offset comes from the location image: a 50-pixel-high image gives
                // -50 * 2 / 5 = -20.
                image.setOffset(bitmap.width / 2, -locationImage.height * 2 / 5)
                image.setPosition(point)
                image.setBitmap(bitmap)
                image.setAngle(-angle)
                compassImage = image
            } else {
                compass.setHidden(false)
                // Changes of one degree or less are ignored: an arrow at -90 and a reading of 90.6
                // (negated to -90.6) differ by 0.6, so no animation starts.
                if (abs(ViewUtils.angleDifference(compass.angle, -angle)) > 1.0f) {
                    // The previous turn is cancelled so it does not keep driving the arrow
                    // alongside the new one.
                    headingAnimation?.cancel(false)
                    val animation = GLMapAnimation()
                    animation.setDuration(0.15)
                    animation.setTransition(1)
                    animation.setAngle(compass, -angle)
                    headingAnimation = animation
                    renderer.startAnimation(animation)
                }
            }
        } else {
            headingAnimation?.cancel(false)
            headingAnimation = null
            compassImage?.setHidden(true)
        }
    }

    /**
     * Only adds or removes this helper as a compass listener: added while the lifecycle is at
     * least RESUMED and isVisible is true, removed in every other case.
     */
    fun updateKeepScreenOn() {
        val resumed = lifecycleOwner.currentState.isAtLeast(Lifecycle.State.RESUMED)
        if (resumed && isVisible) {
            activity.compassManager.addListener(this)
        } else {
            activity.compassManager.removeListener(this)
        }
    }

    /**
     * Example: level 2 with isTextScaled set gives 1.5 * 1.2 = 1.8; an unknown level falls back to
     * 1.0.
     */
    fun updateFontScale() {
        val scaleLevel = AppSettings.fontScaleLevel
        val baseScale = when (scaleLevel) {
            0 -> 1.0f
            1 -> 1.25f
            2 -> 1.5f
            3 -> 1.75f
            else -> 1.0f
        }
        val adjustedScale = if (isTextScaled) baseScale * 1.2f else baseScale
        renderer.setFontScale(adjustedScale)
    }

    /**
     * Acts only when the current selection is this bookmark, still valid in Realm, and the
     * selection drawable is an image; otherwise nothing changes.
     */
    fun refreshSelectedBookmark(uuid: String) {
        val selection = selectedObject as? BookmarkSelection ?: return
        val bookmark = selection.bookmark
        if (bookmark != null && bookmark.isValid && bookmark.uuid == uuid) {
            val image = selectedMarkerDrawObject as? GLMapImage ?: return
            applyBookmarkToImage(bookmark, image)
        }
    }

    /**
     * Restyles the selection image from the bookmark, marks the same bookmark's list marker with
     * hidden = 1, and creates, updates or removes the selection label. Returns the list marker, or
     * null when the bookmark is not in the list.
     */
    fun applyBookmarkToImage(bookmark: ModelBookmark, image: GLMapImage): GLMapVectorObject? {
        val visible = showHiddenItems || bookmark.visible
        image.setHidden(!visible)
        if (visible) {
            val category = bookmark.category
            val bookmarkHidden = !bookmark.visible
            val scale = ViewUtils.screenScale(activity)
            val bitmap = MapIcons.bookmarkBitmap(activity, MapIcon.bg_marker_expand, scale, scale, category, bookmarkHidden)
            image.setBitmap(bitmap)
            image.setOffset(bitmap.width / 2, 3)
            val oldPosition = image.position
            val newPosition = bookmark.internalLocation
            // A new image sits at (0, 0), so its first placement is immediate; only a real move of
            // an already placed image is animated.
            if (oldPosition.x != 0.0 && oldPosition.y != 0.0 && newPosition != oldPosition) {
                renderer.animate { image.setPosition(newPosition) }
            } else {
                image.setPosition(newPosition)
            }
        }
        val marker = bookmarksList?.find("_id", bookmark.uuid)
        marker?.setValueForKey("hidden", "1")
        val text = marker?.valueForKey("text")?.string
        val style = marker?.valueForKey("style")?.number?.toInt()
        val label = selectedLabel
        // The label needs both text and style tags; style / 2 and style % 2 recover what
        // fillBookmarkObject wrote, so 7 gives category 3, hidden.
        if (text != null && style != null && visible) {
            val color = MapIcons.categoryColor(style / 2, style % 2 != 0).color()
            val textColor = ViewUtils.textColorFor(color)
            val strokeColor = if (isDarkMode) 208L else 4294967248L
            val css = String.format(
                "{text-color:#%08x;font-size:10;font-stroke-width:2pt;font-stroke-color:#%08x;text-priority:100;}",
                textColor, strokeColor
            )
            val vectorStyle = GLMapVectorStyle.createStyle(css)!!
            if (label == null) {
                addSelectedLabel(text, image.position, vectorStyle)
            } else {
                label.setText(text, vectorStyle, d_2(19, label))
            }
        } else if (label != null) {
            selectedLabel = null
            renderer.removeTextForbiddenArea(0)
            renderer.remove(label)
        }
        return marker
    }

    /**
     * Reapplies the selected-track style only when the selection is a valid track with this uuid
     * and its drawable is a track layer.
     */
    fun loadTrack(uuid: String) {
        val selection = selectedObject as? TrackSelection ?: return
        val modelTrack = selection.track
        if (modelTrack != null && modelTrack.isValid && modelTrack.uuid == uuid) {
            val track = selectedMarkerDrawObject as? GLMapTrackLayer ?: return
            applyTrackStyle(track, modelTrack)
        }
    }

    /**
     * The callback gets a list of zero or one track data from the cache; a null cache result gives
     * an empty list.
     */
    fun applyTrackStyle(track: GLMapTrackLayer, modelTrack: ModelTrack) {
        val app = activity.application as GalileoApp
        val data = app.trackDataCache.getTrackData(activity, modelTrack)
        val list = listOfNotNull(data)
        val visible = showHiddenItems || modelTrack.visible
        // The showDirectionArrows setting chooses between the arrowed and the plain selected-track
        // style.
        val style = if (AppSettings.showDirectionArrows) TrackStyles.selectedTrackArrowsStyle else TrackStyles.selectedTrackStyle
        track.setStyleAndCallback(style, TrackDataCallback(0, list))
        track.setHidden(!visible)
    }

    /**
     * If the builder returns null the renderer keeps its previous style; the font scale is
     * reapplied either way.
     */
    fun updateStyle() {
        val style = MapStyleFactory.buildStyle(
            activity,
            isDarkMode,
            isTextScaled,
            AppSettings.enabledMapOptions(),
            relations
        )
        if (style != null) {
            renderer.setStyle(style)
        }
        updateFontScale()
    }

    /**
     * curTrack is restyled even when no track layer exists; the layer gets the items sorted by
     * descending timestamp, so newer tracks come first in the draw callback.
     */
    fun updateTracksLayerStyle() {
        val style = TrackStyles.trackStyle()
        curTrack?.setStyle(style)
        val layer = tracksLayer ?: return
        layer.setHidden(tracksHidden)
        val sorted = tracksOverlays.sortedByDescending { it.timestamp }
        val app = activity.application as GalileoApp
        layer.setStyleAndCallback(style, MapDrawCallback(sorted, app.trackDataCache, this, 2))
    }

    /**
     * Compass readings arrive here; adding bearingOffset corrects them for display rotation before
     * updateHeading negates them.
     */
    override fun accept(value: Float) {
        updateHeading(value + bearingOffset)
    }

    /**
     * The arguments go through lastPoint, so its previous contents are overwritten on each call.
     */
    fun convertDisplayToInternal(x: Float, y: Float): MapPoint {
        val point = lastPoint
        point.assign(x.toDouble(), y.toDouble())
        return renderer.convertDisplayToInternal(point)
    }

    /**
     * Patches the bookmark list in place for Realm UPDATE change sets of at most 300 entries,
     * collecting added, removed and changed objects for one marker-layer modify call. Any other or
     * larger change set disposes the list and rebuilds it from newBookmarks, after which the layer
     * is rebuilt. The bearing line is refreshed once at the end if its bookmark was removed or
     * added.
     */
    fun onBookmarksChanged(newBookmarks: Collection<ModelBookmark>, changeSet: OrderedCollectionChangeSet?) {
        val added = ArrayList<Any>()
        val removed = HashSet<Any>()
        val changed = HashSet<Any>()
        var list = bookmarksList
        var bearingLineChanged = false
        if (list != null) {
            if (changeSet != null && changeSet.state == OrderedCollectionChangeSet.State.UPDATE) {
                val deletions = changeSet.deletions
                val insertions = changeSet.insertions
                val changes = changeSet.changes
                // Large change sets rebuild the whole list instead of patching it.
                if (deletions.size + insertions.size + changes.size <= 300) {
                    // Deletion indices refer to the old list, so they are removed highest first:
                    // for deletions [2, 5], index 5 goes first and index 2 still points at the
                    // same object.
                    for (position in deletions.indices.reversed()) {
                        val index = deletions[position].toLong()
                        val obj = list.get(index)
                        val uuid = obj.valueForKey("_id")?.string ?: ""
                        refreshSelectedBookmark(uuid)
                        removed.add(obj)
                        list.remove(index)
                        if (uuid == bearingLineBookmarkUuid) {
                            bearingLineChanged = true
                        }
                    }
                    val results = newBookmarks as RealmResults<ModelBookmark>
                    // Realm insertion and change indices refer to the new results and insertions
                    // come in ascending order, so inserting at each index in turn reproduces the
                    // new ordering.
                    for (position in changeSet.insertions) {
                        val bookmark = results[position]
                        if (bookmark != null) {
                            val index = position.toLong()
                            // addPoint can return false; such a bookmark is neither tagged nor
                            // added to the modify set.
                            if (list.addPoint(index, bookmark.latitude, bookmark.longitude)) {
                                fillBookmarkObject(list, index, bookmark)
                                added.add(list.get(index))
                                if (bookmark.uuid == bearingLineBookmarkUuid) {
                                    bearingLineChanged = true
                                }
                            }
                        }
                    }
                    for (position in changeSet.changes) {
                        val bookmark = results[position]
                        if (bookmark != null) {
                            val index = position.toLong()
                            list.updatePoint(index, bookmark.latitude, bookmark.longitude)
                            fillBookmarkObject(list, index, bookmark)
                            changed.add(list.get(index))
                        }
                    }
                } else {
                    // Both the oversized change set and a non-UPDATE change set, such as the
                    // initial one, dispose the old list before it is rebuilt below.
                    list.dispose()
                    list = null
                }
            } else {
                list.dispose()
                list = null
            }
        }
        val rebuilt: Boolean
        // A rebuild appends in iteration order, using the current size as the next index.
        if (list == null) {
            val newList = GLMapVectorObjectList()
            bookmarksList = newList
            for (bookmark in newBookmarks) {
                val index = newList.size()
                if (newList.addPoint(index, bookmark.latitude, bookmark.longitude)) {
                    fillBookmarkObject(newList, index, bookmark)
                    if (bookmark.uuid == bearingLineBookmarkUuid) {
                        bearingLineChanged = true
                    }
                }
            }
            rebuilt = true
        } else {
            rebuilt = false
        }
        val layer = bookmarksLayer
        // A layer is patched only when the list was patched; with no layer or a fresh list,
        // refreshBookmarksLayer builds the layer from bookmarksList.
        if (layer != null && !rebuilt) {
            if (added.isNotEmpty() || removed.isNotEmpty() || changed.isNotEmpty()) {
                layer.modify(added.toTypedArray(), removed, true, null)
            }
        } else {
            refreshBookmarksLayer()
        }
        if (bearingLineChanged) {
            updateBearingLine()
        }
    }

    /**
     * Waits until trackResults exist; clears curTrack when no model has the controller's uuid and
     * creates it only when missing, so an existing track keeps its drawable.
     */
    fun updateCurrentTrack() {
        if (trackResults == null) {
            return
        }
        val track = ModelTrack.findByUUID(activity.mainController2.uuid, DatabaseHelper.getRealm())
        if (track == null) {
            curTrack = null
        } else if (curTrack == null) {
            val newTrack = GLMapTrack(2)
            newTrack.setHidden(tracksHidden || !track.visible)
            newTrack.setData(activity.mainController2.trackData, TrackStyles.trackStyle(), null)
            curTrack = newTrack
        }
    }

    /**
     * Runs its queries once; clearTrackOverlay sets bookmarkResults back to null so a later call
     * queries again. updateCurrentTrack runs after trackResults is assigned because it returns
     * early while that field is null.
     */
    fun prepareBookmarks() {
        if (bookmarkResults == null) {
            val query = DatabaseHelper.getRealm().where(ModelBookmark::class.java)
            query.c(true)
            val bookmarks = query.findAll()
            bookmarkResults = bookmarks
            bookmarks?.addChangeListener(ResultsChangeListener(this, 0))
            val trackQuery = DatabaseHelper.getRealm().where(ModelTrack::class.java)
            trackQuery.c(true)
            val tracks = trackQuery.findAll()
            trackResults = tracks
            tracks?.addChangeListener(ResultsChangeListener(this, 1))
            updateCurrentTrack()
        }
    }

    fun setRoute(route: GLRoute?, highlight: Boolean) {
        // A null route removes the old segment lines and balloons and clears the segment pool; a
        // new route hands the old drawables to RouteSegment's pending lists instead of removing
        // them, then builds a new overlay.
        val newOverlay: RouteTrackOverlay?
        if (route == null) {
            val overlay = routeTracks
            if (overlay != null) {
                for (segment in overlay.segments) {
                    renderer.remove(segment.line)
                    val balloon = segment.balloon
                    if (balloon != null) {
                        renderer.remove(balloon)
                    }
                }
                RouteSegment.clearPool(renderer)
            }
            newOverlay = null
        } else {
            val overlay = routeTracks
            if (overlay != null) {
                val segments = overlay.segments
                // Keep the drawables of the old route for reuse by the new one.
                for (segment in segments) {
                    RouteSegment.pendingTracks.add(segment.line)
                    val balloon = segment.balloon
                    if (balloon != null) {
                        RouteSegment.pendingBalloons.add(balloon)
                    }
                }
                // Clearing the old segment list keeps the old overlay from referring to drawables
                // that now sit in the pending lists.
                segments.clear()
            }
            newOverlay = RouteTrackOverlay(activity, renderer, route, highlight)
        }
        routeTracks = newOverlay
    }

    /**
     * Reconciles stop images by markerKey: a surviving key keeps its image and only gets a new
     * position, a new key gets a new image added to the renderer, and images whose keys are gone
     * are removed at the end, so a null route removes them all. Example: a start point with index
     * 0, a stop with index 1 and the last point map to "nav_map_start", "1" and "nav_map_finish".
     */
    fun setRouteStops(route: RouteParams?) {
        val images = routePointImages
        val oldImages = HashMap(images)
        images.clear()
        if (route != null) {
            val last = route.lastPoint()
            for (point in route.points) {
                val key = markerKey(point, last)
                // Points without a key are skipped, and a later point with an existing key is
                // ignored, so each key has one image.
                if (key == null || images.containsKey(key)) {
                    continue
                }
                var image = oldImages.remove(key)
                if (image == null) {
                    image = GLMapImage(13)
                    // The last point is tested first, so a route whose only stop also has index 0
                    // shows the finish icon.
                    val bitmap = if (point == last) {
                        ViewUtils.toBitmap(ContextCompat.getDrawable(activity, R.drawable.ic_nav_map_finish)!!)
                    } else if (point.index == 0) {
                        ViewUtils.toBitmap(ContextCompat.getDrawable(activity, R.drawable.ic_nav_map_start)!!)
                    } else {
                        MapIcons.textMarkerBitmap(activity, ContextCompat.getDrawable(activity, R.drawable.ic_nav_map_start)!!, point.label, 20.0f)
                    }
                    image.setBitmap(bitmap)
                    image.setOffset(bitmap.width / 2, bitmap.height / 2)
                    renderer.add(image)
                }
                image.setPosition(MapPoint.CreateFromGeoCoordinates(point.lat, point.lon))
                images[key] = image
            }
        }
        for ((_, image) in oldImages) {
            renderer.remove(image)
        }
    }

    /**
     * Creates the track layer if needed and gives it a callback holding only this track's data, or
     * an empty list when the cache has none.
     */
    fun showTrack(track: ModelTrack) {
        if (tracksLayer == null) {
            tracksLayer = GLMapTrackLayer(1)
        }
        val app = activity.application as GalileoApp
        val data = app.trackDataCache.getTrackData(activity, track)
        val list = listOfNotNull(data)
        tracksLayer?.setStyleAndCallback(TrackStyles.trackStyle(), TrackDataCallback(1, list))
    }

    /**
     * Mirrors Realm changes into tracksOverlays by index as onBookmarksChanged does, but with no
     * size limit; an INITIAL or missing change set rebuilds the list. Each inserted or changed
     * track updates current-track visibility and the selected-track overlay, and the layer is
     * restyled at the end.
     */
    fun onTracksChanged(newTracks: Collection<ModelTrack>, changeSet: OrderedCollectionChangeSet?) {
        val items = tracksOverlays
        if (changeSet != null && changeSet.state != OrderedCollectionChangeSet.State.INITIAL) {
            val deletions = changeSet.deletions
            for (position in deletions.indices.reversed()) {
                // Deletion indices refer to the old list and are applied highest first; loadTrack
                // reads the item's uuid before the item is removed.
                loadTrack(items[deletions[position]].uuid)
                items.removeAt(deletions[position])
            }
            val results = newTracks as RealmResults<ModelTrack>
            for (position in changeSet.insertions) {
                val track = results[position]
                if (track != null) {
                    items.add(position, TrackItem(track))
                    updateTrackVisibility(track)
                }
            }
            for (position in changeSet.changes) {
                val track = results[position]
                if (track != null) {
                    val item = items[position]
                    item.uuid = track.uuid
                    val stats = Common.trackStatsFromData(track.stats)
                    item.bounds = stats?.bBox
                    // Model dates in milliseconds become whole seconds for the sort key: 90,500 ms
                    // gives 90.
                    item.timestamp = (track.date / 1000).toInt()
                    // Cleared so the item keeps no track data from before the change.
                    item.trackData = null
                    updateTrackVisibility(track)
                }
            }
        } else {
            items.clear()
            for (track in newTracks) {
                items.add(TrackItem(track))
                updateTrackVisibility(track)
            }
        }
        if (tracksLayer == null) {
            tracksLayer = GLMapTrackLayer(1)
        }
        updateTracksLayerStyle()
    }

    /**
     * Index 0 is never tested; a segment counts as hit when findNearestPoint finds a track point
     * within 30.0 of point or its balloon contains the touch. The result is shifted down by one,
     * so a hit on segments[2] returns 1, and -1 means no route or no hit.
     */
    fun hitTestRoute(point: MapPoint, x: Float, y: Float): Int {
        val overlay = routeTracks ?: return -1
        val segments = overlay.segments
        val size = segments.size
        for (index in 0 until size) {
            if (index != 0) {
                val segment = segments[index]
                if (segment.trackData.findNearestPoint(renderer, point, 30.0) == null) {
                    val balloon = segment.balloon
                    if (balloon == null || !balloon.hitTest(renderer, x, y, 0, 0, 0, 0)) {
                        continue
                    }
                }
                return index - 1
            }
        }
        return -1
    }

    /**
     * Raises the frame rate to 60 and reschedules updateAction one second ahead; removing the
     * pending post first means calls at 0 ms and 600 ms run the action once, at 1600 ms.
     */
    fun boostFps() {
        renderer.setFps(60.0f)
        val handler = (activity.application as GalileoApp).handler
        handler.removeCallbacks(updateAction)
        handler.postDelayed(updateAction, 1000L)
    }

    /**
     * Registers the named settings listeners with this helper as owner, so removeListeners(this)
     * in onDestroy drops them together; bearingLineBookmarkUuid is read before its own listener is
     * added.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        AppSettings.addNamedListener("enabledOverlays", this, true, z_2(16, this))
        AppSettings.addNamedListener("mapSourceName", this, true, z_2(17, this))
        AppSettings.addNamedListener("fontScale", this, false, z_2(18, this))
        AppSettings.addNamedListener("enabledMapOptions", this, false, z_2(19, this))
        AppSettings.addNamedListener("localeSettings", this, false, z_2(12, this))
        AppSettings.addNamedListener("bookmark_style", this, false, z_2(13, this))
        AppSettings.addNamedListener("newColorSchemeEnabled", this, false, z_2(14, this))
        AppSettings.addNamedListener("showDirectionArrows", this, false, z_2(15, this))
        bearingLineBookmarkUuid = AppSettings.bearingLineBookmarkUuid
        AppSettings.addNamedListener("bearingLineBookmarkUuid", this, false, l0_2(7, this))
        ObserverRegistry.addObserver(this)
    }

    /**
     * Releases the renderer, the Handler post, overlays, Realm listeners, settings listeners and
     * the observer registration; setting locationMode to 1 after nulling the location images makes
     * a later fix in another mode rebuild them.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        (activity.application as GalileoApp).handler.removeCallbacks(updateAction)
        renderer.dispose()
        locationMode = 1
        locationAnimation = null
        compassImage = null
        currentLocationImage = null
        accuracyCircle = null
        bearingLine = null
        bearingLineText = null
        for ((_, drawable) in itemMap) {
            renderer.remove(drawable)
        }
        itemMap.clear()
        clearTrackOverlay()
        AppSettings.removeListeners(this)
        ObserverRegistry.removeObserver(this)
    }

    /**
     * Pause and resume both recheck the compass listener because its registration depends on the
     * RESUMED state.
     */
    override fun onPause(owner: LifecycleOwner) {
        updateKeepScreenOn()
    }

    override fun onResume(owner: LifecycleOwner) {
        updateKeepScreenOn()
    }

    /**
     * Dispatches by code: 2 takes new current-track data, 3 a current-track visibility from a
     * Boolean payload, 4 rechecks the current track, 10 drops and requeries bookmarks and tracks,
     * 13 reloads tiles, 14 restyles; other codes are ignored.
     */
    override fun onResult(code: Int, payload: Any?) {
        when (code) {
            2 -> {
                if (payload is GLMapTrackData) {
                    curTrack?.setData(payload, TrackStyles.trackStyle(), null)
                }
                activity.mainController2.uuid?.let(::loadTrack)
            }
            3 -> {
                // A payload that is not a Boolean ends the call without changes.
                val visible = payload as? Boolean ?: return
                curTrack?.setHidden(tracksHidden || !visible)
            }
            4 -> updateCurrentTrack()
            10 -> {
                clearTrackOverlay()
                prepareBookmarks()
            }
            13 -> renderer.reloadTiles()
            14 -> updateStyle()
        }
    }

    /**
     * Display rotation 0 to 3 becomes 0, 90, 180 or 270 degrees in bearingOffset, and a missing
     * display gives 0; the map is restyled only when the theme differs from isDarkMode.
     */
    fun setupDisplayRotation() {
        val display = activity.windowManager.defaultDisplay
        this.bearingOffset = display?.rotation?.times(90)?.toFloat() ?: 0.0f
        if (isDarkMode != ViewUtils.isDarkMode(activity)) {
            val darkMode = ViewUtils.isDarkMode(activity)
            if (isDarkMode != darkMode) {
                isDarkMode = darkMode
                updateStyle()
            }
        }
    }

    /**
     * Realm listeners are removed before the results are dropped so no change callback reaches the
     * helper afterwards; layers and lists are nulled so prepareBookmarks and the change callbacks
     * create them again.
     */
    fun clearTrackOverlay() {
        bookmarkResults?.removeAllChangeListeners()
        bookmarkResults = null
        trackResults?.removeAllChangeListeners()
        trackResults = null
        tracksLayer = null
        bookmarksLayer = null
        curTrack = null
        bookmarksList = null
        tracksOverlays.clear()
    }

    /**
     * The image set depends on mode and is rebuilt only when mode changes: 2 and 4 use the circle,
     * 3, 5 and 6 the arrow, 4 to 6 at 1.5 scale, and 6 alone among them has no accuracy circle;
     * other modes hide both. Every call then animates the images to the new point over one second.
     */
    fun updateLocation(mode: Int, currentLocation: MapPoint, accuracy: Float, bearing: Float) {
        // Accuracy in meters is converted to internal units for the circle's scale.
        val accuracyInternal = renderer.convertMetersToInternal(accuracy.toDouble())
        this.currentLocation = currentLocation
        if (mode != locationMode) {
            locationMode = mode
            // Only mode 2 shows the compass arrow; entering or leaving it rechecks the compass
            // listener, and updateHeading(NaN) hides the arrow until the next reading.
            val compassVisible = mode == 2
            if (isVisible != compassVisible) {
                isVisible = compassVisible
                updateHeading(Float.NaN)
                updateKeepScreenOn()
            }
            val bitmap: Bitmap?
            val showAccuracy: Boolean
            when (mode) {
                2 -> {
                    bitmap = MapIcons.loadIcon(activity, MapIcon.circle_new)
                    showAccuracy = true
                }
                3 -> {
                    bitmap = MapIcons.loadIcon(activity, MapIcon.arrow_new)
                    showAccuracy = true
                }
                4 -> {
                    bitmap = MapIcons.loadIcon(activity, MapIcon.circle_new, 1.5f)
                    showAccuracy = true
                }
                5 -> {
                    bitmap = MapIcons.loadIcon(activity, MapIcon.arrow_new, 1.5f)
                    showAccuracy = true
                }
                6 -> {
                    bitmap = MapIcons.loadIcon(activity, MapIcon.arrow_new, 1.5f)
                    showAccuracy = false
                }
                else -> {
                    bitmap = null
                    showAccuracy = false
                }
            }
            if (bitmap != null) {
                var image = currentLocationImage
                if (image == null) {
                    image = GLMapImage(15)
                    image.setRotatesWithMap(true)
                    image.setPosition(currentLocation)
                    currentLocationImage = image
                } else {
                    image.setHidden(false)
                }
                image.setOffset(bitmap.width / 2, bitmap.height / 2)
                image.setBitmap(bitmap)
            } else {
                currentLocationImage?.setHidden(true)
            }
            if (showAccuracy) {
                val circle = accuracyCircle
                // The circle is built once and later only hidden, shown and rescaled.
                if (circle == null) {
                    // Unit circle of radius 2048 internal units, scaled to the accuracy below.
                    val points = Array(100) { i ->
                        val angle = i * (2 * Math.PI) / 100
                        val radius = 2048.0
                        MapPoint(sin(angle) * radius, cos(angle) * radius)
                    }
                    val polygon = GLMapVectorObject.createPolygon(arrayOf(points), null)
                    val layer = GLMapVectorLayer(14)
                    layer.setTransformMode(1)
                    val style = GLMapVectorCascadeStyle.createStyle(
                        "area{layer:100; width:1pt; fill-color:#3D99FA26; color:#3D99FA26;}"
                    )!!
                    layer.setVectorObject(polygon, style, null)
                    layer.setPosition(currentLocation)
                    // Scale example: an accuracy of 4096 internal units gives 4096 / 2048 = 2, so
                    // the polygon's radius matches the accuracy.
                    layer.setScale(accuracyInternal / 2048.0)
                    accuracyCircle = layer
                } else {
                    circle.setHidden(false)
                }
            } else {
                accuracyCircle?.setHidden(true)
            }
        }
        // Each fix cancels the previous one-second move, so the images head straight for the
        // newest point.
        locationAnimation?.cancel(false)
        val animation = GLMapAnimation()
        animation.setTransition(1)
        animation.setDuration(1.0)
        val image = currentLocationImage
        if (image != null) {
            animation.setPosition(image, currentLocation)
            // A missing bearing leaves the location image's angle as it was.
            if (!bearing.isInfinite() && !bearing.isNaN()) {
                animation.setAngle(image, -bearing)
            }
        }
        val compass = compassImage
        if (compass != null) {
            animation.setPosition(compass, currentLocation)
        }
        val circle = accuracyCircle
        if (circle != null) {
            animation.setPosition(circle, currentLocation)
            animation.setScale(circle, accuracyInternal / 2048.0)
        }
        locationAnimation = animation
        renderer.startAnimation(animation)
        // A set bearing line is relaunched from the new location on every fix, subject to the
        // single-update limit in setBearingLineTarget.
        val target = bearingLineTarget
        if (target != null) {
            setBearingLineTarget(target, bearingLineMode)
        }
    }

    /**
     * Picks mode 3 (arrow) when the fix has a finite bearing and mode 2 (circle with compass)
     * otherwise; a null update is ignored.
     */
    fun updateCurrentLocation(update: LocationUpdate?) {
        if (update == null) {
            return
        }
        val location = update.location
        val point = MapPoint.CreateFromGeoCoordinates(location.latitude, location.longitude)
        val bearing = update.bearing
        val mode = if (!bearing.isInfinite() && !bearing.isNaN()) 3 else 2
        updateLocation(mode, point!!, location.accuracy, bearing)
    }

    /**
     * Applies to every drawable in itemMap, and only when the value changes.
     */
    fun setItemsHidden(hidden: Boolean) {
        if (this.hidden != hidden) {
            this.hidden = hidden
            for ((_, drawable) in itemMap) {
                drawable.setHidden(hidden)
            }
        }
    }

    /**
     * Equal selections are ignored. The old drawable is animated away with a completion callback
     * for bookmark and vector selections, or removed at once otherwise; selectedLabel and text
     * area 0 are then cleared, the new selection gets its own drawable, and a change of selected
     * relations restyles the map.
     */
    fun select(selection: SelectedObject?) {
        if (selection == selectedObject) {
            return
        }
        val drawObject = selectedMarkerDrawObject
        if (drawObject != null) {
            val previous = selectedObject
            if (previous is BookmarkSelection) {
                val bookmark = previous.bookmark
                val label = selectedLabel
                val list = bookmarksList
                // An invalidated Realm bookmark cannot be looked up, so the marker is passed as
                // null.
                val marker = if (bookmark.isValid && list != null) list.find("_id", bookmark.uuid) else null
                renderer.animate(
                    BookmarkAnimateCallback(drawObject, marker, this, bookmark, label),
                    DeselectCompletion(marker, this, drawObject, label, 0)
                )
            } else if (previous is VectorObjectSelection) {
                val obj = previous.vectorObject
                val label = selectedLabel
                renderer.animate(ScaleAnimationCallback(drawObject, label, 0), DeselectCompletion(this, drawObject, label, obj))
            } else {
                renderer.remove(drawObject)
            }
        }
        selectedObject = selection
        selectedUuid = (selection as? BookmarkSelection)?.bookmark?.uuid
        selectedLabel = null
        renderer.removeTextForbiddenArea(0)
        val newObject: GLMapDrawObject?
        if (selection is VectorObjectSelection) {
            val obj = selection.vectorObject
            // The object's own drawable in itemMap is hidden while its highlighted copy is shown.
            itemMap[obj]?.setHidden(true)
            val type = obj.type
            // Type 1 is drawn as an image at obj.point(), type 2 with the selected line style,
            // type 4 with the selected area style; any other type gets no drawable.
            if (type == 1) {
                val bitmap = MapIcons.objectBitmap(activity, obj, true)
                val image = GLMapImage(16)
                image.setBitmap(bitmap)
                image.setOffset(bitmap.width / 2, 0)
                image.setPosition(obj.point())
                // Starts at 0.01 scale and grows through ScaleAnimationCallback, with the label
                // starting at the same scale.
                image.setScale(0.01)
                val textStyle = obj.drawAttributes?.textStyleSubset
                val text = textStyle?.text?.string
                if (textStyle != null && text != null) {
                    val truncated = GLMapValue.truncate(text, 32, 2)
                    addSelectedLabel(truncated, obj.point(), textStyle)
                    selectedLabel?.setScale(0.01)
                } else {
                    // Without a label, a fixed forbidden area keeps other map text off the marker.
                    renderer.addTextForbiddenArea(0, obj.point(), 10, 10, 20, 20)
                }
                val label = selectedLabel
                renderer.animate(ScaleAnimationCallback(image, label, 1))
                newObject = image
            } else if (type == 2) {
                val layer = GLMapVectorLayer(16)
                layer.setVectorObject(obj, TrackStyles.selectedLineStyle, null)
                newObject = layer
            } else if (type == 4) {
                val layer = GLMapVectorLayer(16)
                layer.setVectorObject(obj, TrackStyles.selectedAreaStyle, null)
                newObject = layer
            } else {
                newObject = null
            }
        } else if (selection is BookmarkSelection) {
            val bookmark = selection.bookmark
            val image = GLMapImage(16)
            val marker = applyBookmarkToImage(bookmark, image)
            // A marker inside a group starts at 0.01 scale, a free one at 0.5, before
            // MapDrawCallback animates it.
            val scale = if (marker != null && bookmarksLayer?.markerIsGrouped(marker) == true) 0.01 else 0.5
            image.setScale(scale)
            val offset = image.offset
            // The image is shifted 20 pixels down, and the unshifted offset is handed to the
            // animation.
            image.setOffset(offset.x.toInt(), (offset.y + 20).toInt())
            val label = selectedLabel
            label?.setScale(0.01)
            renderer.animate(MapDrawCallback(label, image, offset, 3))
            val markerObject = bookmarksList?.find("_id", bookmark.uuid)
            // modify with no added or removed objects applies the changed hidden tag to the layer.
            if (markerObject != null) {
                markerObject.setValueForKey("hidden", "1")
                bookmarksLayer?.modify(null, null, false, null)
            }
            newObject = image
        } else if (selection is TrackSelection) {
            val track = GLMapTrackLayer(3)
            applyTrackStyle(track, selection.track)
            newObject = track
        } else {
            newObject = null
        }
        selectedMarkerDrawObject = newObject
        if (newObject != null) {
            renderer.add(newObject)
        }
        // Arrays.equals treats two nulls as equal, so moving between non-relation selections
        // neither restyles nor reloads tiles.
        val newRelations: Array<GLMapRelation>? = when (selection) {
            is RelationSelection -> arrayOf(selection.relation)
            is RelationsSelection -> selection.relations
            else -> null
        }
        if (!Arrays.equals(relations, newRelations)) {
            relations = newRelations
            updateStyle()
            renderer.reloadTiles()
        }
    }

    /**
     * The layout callback compares its label with selectedLabel, so a label replaced before its
     * text is laid out is left alone.
     */
    fun addSelectedLabel(text: String, point: MapPoint, style: GLMapVectorStyle) {
        val label = GLMapLabel(16)
        label.setPosition(point)
        label.setText(text, style, SelectedLabelCallback(label, this, point))
        renderer.add(label)
        selectedLabel = label
    }

    // The names the map modes, screens and actions call for the members above.
    fun pointAt(x: Float, y: Float): MapPoint = convertDisplayToInternal(x, y)
    fun mapPointAt(x: Float, y: Float): MapPoint = convertDisplayToInternal(x, y)
    fun screenToMapPoint(x: Float, y: Float): MapPoint = convertDisplayToInternal(x, y)
    fun updateBearingLine(target: MapPoint?, mode: Int) = setBearingLineTarget(target, mode)
    fun showLineTo(target: MapPoint?, mode: Int) = setBearingLineTarget(target, mode)
    fun reloadBookmarks() = refreshBookmarksLayer()
    val angleOffset: Float get() = bearingOffset
    fun onLocationUpdate(update: LocationUpdate?) = updateCurrentLocation(update)
    fun setUserLocation(mode: Int, point: MapPoint, accuracy: Float, bearing: Float) = updateLocation(mode, point, accuracy, bearing)
    fun routeIndexAt(point: MapPoint, x: Float, y: Float): Int = hitTestRoute(point, x, y)
    fun setRouteParams(route: RouteParams?) = setRouteStops(route)
    val routeTrackOverlay: RouteTrackOverlay? get() = routeTracks
    val shownObject: SelectedObject? get() = selectedObject
    fun showRoute(route: GLRoute?, highlight: Boolean) = setRoute(route, highlight)
    /**
     * The duration stays NaN, so the move waits for the renderer surface.
     */
    fun zoomToBBox(bbox: GLMapBBox, fragment: MapBaseFragment, animated: Boolean) = moveToBoundingBox(bbox, fragment, animate = animated)
    fun showSelection(selection: SelectedObject?) = select(selection)
    val markerLayer: GLMapMarkerLayer? get() = bookmarksLayer
    fun markerLayer(): GLMapMarkerLayer? = bookmarksLayer
    fun updateLocation(update: LocationUpdate?) = updateCurrentLocation(update)
    fun bookmarkLayer(): GLMapMarkerLayer? = bookmarksLayer
    fun displayToInternal(x: Float, y: Float): MapPoint = convertDisplayToInternal(x, y)
    @Suppress("UNCHECKED_CAST")
    var searchDrawables: LinkedHashMap<GLMapVectorObject, GLMapDrawable>
        get() = itemMap as LinkedHashMap<GLMapVectorObject, GLMapDrawable>
        set(value) {
            itemMap = value as LinkedHashMap<Any, GLMapDrawable>
        }
    val drawablesHidden: Boolean get() = hidden
    val trackInfos: List<TrackItem> get() = tracksOverlays
    fun onMapMoved() = boostFps()
    fun updateMap() = boostFps()
    fun updateLayout() = setupDisplayRotation()
    /**
     * animated is ignored; select chooses the animation by selection type.
     */
    fun setHighlightedObject(selection: SelectedObject?, animated: Boolean) = select(selection)
    fun setSelectedRoute(route: GLRoute?) = setRoute(route, false)
    /** True while the bearing-line label is being rebuilt. */
    val isBusy: Boolean get() = bearingLineUpdating

    /** The marker of the selected bookmark in the bookmark list, and that bookmark's uuid. */
    val selectedBookmarkUuid: String? get() = (selectedObject as? BookmarkSelection)?.bookmark?.uuid
    /**
     * Null when no bookmark is selected or its uuid is not in the list.
     */
    val selectedBookmarkMark: GLMapVectorObject? get() = selectedBookmarkUuid?.let { bookmarksList?.find("_id", it) }

    /** Clears what another map mode drew: the route with its stop markers and the selection. */
    fun resetView() {
        // The route goes first, then its stop markers, then the selection.
        setRoute(null, false)
        setRouteStops(null)
        select(null)
    }

    /** Stops a running fling or move by holding the map where it is drawn now. */
    fun stopMovement() {
        // getCurrentMapCenter fills the new MapPoint with the center as currently drawn.
        renderer.setMapCenter(renderer.getCurrentMapCenter(MapPoint()))
    }

    // Map states the map modes set; the helper keeps them, and the update calls apply them.
    @JvmField var editMode = false
    @JvmField var measureMode = false
    @JvmField var navigationMode = false
    @JvmField var followLocation = false
    var overlayShown = false
    var controlsVisible = true
    var sniperVisible = false
    var valueOnMainPanelVisible = true
    fun setEditMode(enabled: Boolean) {
        editMode = enabled
    }
    fun setMeasureMode(enabled: Boolean) {
        measureMode = enabled
    }
    /**
     * Stores the flag and rechecks the compass listener.
     */
    fun setNavigating(enabled: Boolean) {
        navigationMode = enabled
        updateNavigationMode()
    }
    fun updateNavigationMode() = updateKeepScreenOn()
    fun setTrackingLocation(enabled: Boolean) {
        followLocation = enabled
    }
    /**
     * The ruler is hidden and shown, never removed.
     */
    fun setScaleVisible(visible: Boolean) = scaleRuler.setHidden(!visible)
    fun setFollowing(enabled: Boolean) = setTrackingLocation(enabled)

    // The names the details pages use for the bookmark list and its selection.
    /** The uuid of the selected bookmark, kept by select. */
    @JvmField var selectedUuid: String? = null
    /**
     * Does nothing while no bookmark uuid is stored.
     */
    fun updateSelection() = selectedUuid?.let { refreshSelectedBookmark(it) }
    fun updateVector(list: GLMapVectorObjectList, index: Long, bookmark: ModelBookmark) = fillBookmarkObject(list, index, bookmark)
    fun addMarkers(bookmarks: Collection<ModelBookmark>, changeSet: OrderedCollectionChangeSet?) = onBookmarksChanged(bookmarks, changeSet)
    /** The route lines and balloons are shown only while the overlay is. */
    fun updateOverlay() {
        // Returns at once when no route is shown; each segment line and balloon follows
        // overlayShown.
        for (segment in routeTracks?.segments ?: return) {
            segment.line.setHidden(!overlayShown)
            segment.balloon?.setHidden(!overlayShown)
        }
    }
    /** The scale ruler is the map's control drawn on the map. */
    fun updateControls() = scaleRuler.setHidden(!controlsVisible)
    /**
     * Only requests a redraw from the renderer.
     */
    fun updateSniper() = renderer.setNeedRedraw()

    companion object : TrackListHolder {
        /** The style builder the map callbacks load with the helper's companion. */
        @JvmField val styleFactory = MapStyleFactory()
        // The same instance as styleFactory, under a second name.
        @JvmField val STYLE_FACTORY = styleFactory

        // Forwards unchanged; the third parameter fills the slot updateStyle fills with
        // isTextScaled.
        @JvmStatic
        fun buildStyle(activity: MainActivity, darkTheme: Boolean, carMode: Boolean, options: Set<String>?, relations: Array<GLMapRelation>?) =
            MapStyleFactory.buildStyle(activity, darkTheme, carMode, options, relations)

        /** Key of the route marker image for [point], or null when no marker is shown for it. */
        @JvmStatic
        fun markerKey(point: RoutePoint, last: RoutePoint?): String? {
            // Example: a point with index 2 that is neither last nor special gives "2"; a
            // current-location point gives null.
            if (!point.isCurrentLocation && !point.isSpecial) {
                if (point == last) {
                    return "nav_map_finish"
                }
                val index = point.index
                if (index == 0) {
                    return "nav_map_start"
                }
                return index.toString()
            }
            return null
        }
    }
}

/** The route overlays drawn for a route and its alternates, main route first. */
@Suppress("UNCHECKED_CAST")
val RouteTrackOverlay.segments: ArrayList<RouteSegment> get() = items as ArrayList<RouteSegment>
/**
 * The same list as segments, not a copy.
 */
val RouteTrackOverlay.layers: List<RouteSegment> get() = segments
private val RouteSegment.line: GLMapTrack get() = track

private val com.garvobex.galileo.utils.LocationServiceConnection.uuid: String? get() = trackUuid

/**
 * The scale defaults to 1; updateLocation passes 1.5 for modes 4 to 6.
 */
private fun MapIcons.loadIcon(activity: MainActivity, icon: MapIcon, scale: Float = 1f): Bitmap = loadIconWithDefaults(activity, icon, scale)

private fun SheetLayout.getTargetBottomDistance(): Int = targetBottomDistance

/** The first commit's query step before findAll; the map draws every bookmark and track, hidden ones in their hidden style. */
private fun <E : io.realm.RealmModel> RealmQuery<E>.c(all: Boolean): RealmQuery<E> = this

/**
 * Runs when the text of a newly selected label is laid out: places the label under its point,
 * as a text change does, and keeps other map text out of its area (id 0, released with the label).
 */
class SelectedLabelCallback(val label: GLMapLabel, val helper: MapViewHelper, val point: MapPoint) : Runnable {
    /**
     * A label that is no longer selectedLabel is left untouched.
     */
    override fun run() {
        if (helper.selectedLabel !== label) {
            return
        }
        // Example: a label 20 pixels high gets offset 14 and a forbidden area of its full width
        // and height around point.
        val offset = label.height / 2 + 4
        label.setOffset(0, offset)
        helper.renderer.addTextForbiddenArea(0, point, label.width, label.height, offset, label.width / 2)
    }
}
