/*
 * Refreshes the measuring line between two map points and the label at its start point. When both
 * points are set and the mode is nonzero, it works out distance and bearing, shows them on the
 * start label, and builds the line geometry off the caller's thread. The mode then picks a style.
 * With both a style and a line, the object goes to the helper's vector layer, and the update waits
 * until the layer reports back. Otherwise the helper's layer, label and object references are
 * dropped. Last, it clears the updating flag and passes on any target that was queued meanwhile.
 * The private extensions at the end map the names used here onto the helper's own fields.
 */
package app.map

import com.garvobex.galileo.utils.MapViewHelper
import globus.glmap.GLMapLabel
import globus.glmap.GLMapVectorLayer
import globus.glmap.GLMapVectorObject
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.map.CreateGeoLine as MeasureLineBuilder
import app.map.LabelOffsetTask as BearingLabelCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A suspend function value, so it can be given straight to a coroutine builder. All state it reads
 * or writes lives on the helper.
 */
class BearingLabelUpdate(private val start: MapPoint?, private val end: MapPoint?, private val newMode: Int, private val helper: MapViewHelper) : suspend (CoroutineScope) -> Unit {

    // The map helper's call, with the trailing continuation of the decompiled form.
    constructor(start: MapPoint?, end: MapPoint?, newMode: Int, helper: MapViewHelper, completion: Continuation<*>?) :
            this(start, end, newMode, helper)

    override suspend fun invoke(p1: CoroutineScope) {
        helper.apply {
            // Stays null when a point is missing or the mode is 0, which sends the flow into the
            // clearing branch below.
            var lineObject: GLMapVectorObject? = null

            if (start != null && end != null && newMode != 0) {
                val startGeo = MapGeoPoint(start)
                val endGeo = MapGeoPoint(end)
                val distance = startGeo.distanceToGeoPoint(endGeo)
                val bearing = startGeo.bearingAngle(endGeo)
                val text = UnitFormatter.formatDistance(distance) + "\n" + UnitFormatter.formatAngle(bearing.toFloat())

                // The existing label is reused, so repeated updates move one label rather than
                // adding more. Only a newly made label is set not to rotate and stored on the
                // helper.
                val label = startMarker ?: GLMapLabel(17)
                label.setPosition(start)
                if (startMarker == null) {
                    label.setRotatesWithMap(false)
                    startMarker = label
                }
                label.setText(text, MeasureStyles.labelStyle, BearingLabelCallback(label, helper, bearing))

                // Length of one display pixel in internal map units at the current zoom
                val delta = mapView.convertDisplayDeltaToInternal(MapPoint(1.0, 0.0), mapView.mapZoom, 0.0)
                // The length of the converted one-pixel step holds whatever direction the
                // conversion gives it: a delta of (3, 4) gives a pixel size of 5.
                val pixelSize = Math.hypot(delta.x, delta.y)
                // Only the geometry build runs on Dispatchers.Default. The result comes back to
                // the caller's context before the layer is touched.
                lineObject = withContext(Dispatchers.Default, MeasureLineBuilder(startGeo, endGeo, pixelSize, null) as suspend CoroutineScope.() -> GLMapVectorObject)
            }

            // Mode 1, 2 or 3 picks a line style. Mode 0 or any other value gives null.
            val style = when (newMode) {
                1 -> MeasureStyles.bearingStyle
                2 -> MeasureStyles.bearingAZStyle
                3 -> MeasureStyles.rangeStyle
                else -> null
            }

            // Both are needed. An unknown nonzero mode such as 4 still builds a line, but the line
            // is discarded and the clearing branch runs.
            if (style != null && lineObject != null) {
                vectorObject = lineObject

                val layer: GLMapVectorLayer = vectorsLayer ?: GLMapVectorLayer(5)
                if (vectorsLayer == null) {
                    vectorsLayer = layer
                }

                // Suspends until the layer's callback fires, so the flags below are reset only
                // after the object has been applied.
                suspendCoroutine<Unit> { continuation ->
                    layer.setVectorObject(lineObject, style) { continuation.resume(Unit) }
                }
            } else {
                // Only the helper's references are cleared here.
                vectorsLayer = null
                startMarker = null
                vectorObject = null
            }
            // Runs after either branch, so the helper never stays marked as updating.
            needsRecreate = false
            // A target that was set while this update ran is handed to setBearingLineTarget once,
            // with its mode, and the pending flag is cleared first.
            if (needsMap) {
                needsMap = false
                map(latestMapName, latestMapZoomSource)
            }
        }
    }
}

// MapViewHelper's names for the parts of the measuring line this update reads and sets.
private var MapViewHelper.startMarker: GLMapLabel?
    get() = bearingLineText
    set(value) { bearingLineText = value }
private val MapViewHelper.mapView get() = renderer
private var MapViewHelper.vectorObject: GLMapVectorObject?
    get() = pendingObject
    set(value) { pendingObject = value }
private var MapViewHelper.vectorsLayer: GLMapVectorLayer?
    get() = bearingLine
    set(value) { bearingLine = value }
private var MapViewHelper.needsRecreate: Boolean
    get() = bearingLineUpdating
    set(value) { bearingLineUpdating = value }
private var MapViewHelper.needsMap: Boolean
    get() = bearingLinePending
    set(value) { bearingLinePending = value }
private val MapViewHelper.latestMapName get() = bearingLineTarget
private val MapViewHelper.latestMapZoomSource get() = bearingLineMode
private fun MapViewHelper.map(target: MapPoint?, mode: Int) = setBearingLineTarget(target, mode)
