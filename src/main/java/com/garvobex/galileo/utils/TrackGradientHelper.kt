/*
 * Draws a track or route on the map and keeps a gradient panel under it in step with the camera.
 * Native track data is held through a numeric handle, turned into a map track line, and sampled at
 * the map center. As a lifecycle observer it registers for Realm changes and map events in
 * onCreate and releases the animation, map objects, native handle and listeners in onDestroy. Data
 * enters through setTrackData or updateRoute, which free the old handle before making a new one
 * and then refresh labels and gradient. Each camera change calls updateGradient, which recolors a
 * center marker, moves the bar and prints the value there.
 */
package com.garvobex.galileo.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver as c_2
import androidx.lifecycle.LifecycleOwner as i_2

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelTrack

import databinding.TrackGradientBinding

import globus.glmap.GLMapAnimation
import globus.glmap.GLMapDrawable
import globus.glmap.GLMapGesturesDetector
import globus.glmap.GLMapTrack
import globus.glmap.GLMapViewRenderer
import globus.glroute.GLRoute

import app.map.ObserverRegistry as EventCenter
import helpers.MapObjectDelegate
import helpers.RendererProvider
import helpers.TrackStyles
import app.map.UnitFormatter as ValueFormatter
import helpers.getDrawableCompat

import io.realm.ObjectChangeSet
import io.realm.RealmObjectChangeListener

import map.CameraState
import map.MapEventListener
import map.MapFragment

// Track color types: 0 - solid, 1 - speed gradient, 2 - altitude gradient
@SuppressLint("ClickableViewAccessibility")
class TrackGradientHelper(
        private val fragment: MapFragment,
        private val track: ModelTrack?,
        private val view: View
) : RendererProvider, RealmObjectChangeListener<ModelTrack>, MapEventListener, c_2 {

    private val binding: TrackGradientBinding
    /**
     * Handle returned by TrackData.create; zero means none is held, and every path that replaces
     * it destroys a non-zero handle first so the old native data is released before being
     * overwritten.
     */
    private var trackDataPointer: Long = 0
    /**
     * Packed color value whose type is read with Common.trackColorGetType; it starts as the solid
     * type, so updateLabels hides the gradient panel until data arrives.
     */
    private var gradientType = Common.makeGradientTrackColor(0,
            Common.trackColorWithType(0))

    private val trackViewDelegate = MapObjectDelegate<GLMapTrack>(0)
    private var trackView: GLMapTrack? by trackViewDelegate
    /**
     * Holds the last marker move so the next camera change can cancel it before starting another.
     */
    private var cameraAnimation: GLMapAnimation? = null

    private val currentLocationImageDelegate = MapObjectDelegate<GLMapDrawable>(0)
    private var currentLocationImage: GLMapDrawable? by currentLocationImageDelegate

    /**
     * Ensures the camera zooms to the track bounds only once per helper, when the track view is
     * first created.
     */
    private var zoomedToTrack: Boolean = false

    init {
        this.binding = TrackGradientBinding.bind(view)

        // Progress runs from 0 to 1000, so the bar position is the value's fraction of the min to
        // max range times 1000.
        binding.seekBar.max = 1000
        // Returning true consumes every touch, so the user cannot move the thumb;
        // progress is driven from updateGradient instead.
        binding.seekBar.setOnTouchListener { _, _ -> true }
    }

    override fun onCreate(owner: i_2) {
        // Only a non-null model is watched for changes and loaded at once; for routes, data
        // arrives later through updateRoute.
        track?.addChangeListener(this)
        fragment.addMapListener(this)

        if (track != null) {
            setTrackData(track.data, track.extra, track.color)
        }

        updateLabels()
    }

    override fun onDestroy(owner: i_2) {
        cameraAnimation?.cancel(false)
        cameraAnimation = null

        currentLocationImage = null
        trackView = null

        track?.removeChangeListener(this)

        if (trackDataPointer != 0.toLong()) {
            TrackData.destroy(trackDataPointer)
            trackDataPointer = 0
        }

        // Unregisters from the same listener list that addMapListener joined in onCreate.
        fragment.mapListeners.remove(this)
    }

    override fun getRenderer(): GLMapViewRenderer? {
        return fragment.mapViewHelper?.renderer
    }

    //region UI Methods

    fun updateGradient() {
        // Skips all work until the map helper exists and the host activity is a MainActivity.
        val mapViewHelper = fragment.mapViewHelper ?: return
        val activity = fragment.requireActivity() as? MainActivity ?: return

        // The center is read once and used both for the value lookup and for the marker position,
        // so both refer to the same point.
        val mapCenter = mapViewHelper.renderer.mapCenter

        // With no points there is nothing to sample, so the marker is hidden instead of left at a
        // stale place.
        if (!TrackData.havePoints(trackDataPointer)) {
            currentLocationImage?.isHidden = true
            return
        }

        val color: Int
        when (Common.trackColorGetType(gradientType)) {
            1 -> {
                val minValue = TrackData.getMinSpeed(trackDataPointer)
                val maxValue = TrackData.getMaxSpeed(trackDataPointer)
                val value = TrackData.nearestPoint(trackDataPointer, gradientType, mapCenter)

                color = Common.trackColorForSpeed(minValue, maxValue - minValue, value)

                // Worked example: min 10, max 30, value 25 gives (15 / 20) * 1000 = 750.
                binding.seekBar.progress = (((value - minValue) / (maxValue - minValue)) * 1000).toInt()

                binding.currentValue.text = ValueFormatter.formatSpeed(activity.resources, value).fullText()
            }
            2 -> {
                val minValue = TrackData.getMinAltitude(trackDataPointer)
                val maxValue = TrackData.getMaxAltitude(trackDataPointer)
                val value = TrackData.nearestPoint(trackDataPointer, gradientType, mapCenter)

                color = Common.trackColorForAltitude(minValue, maxValue - minValue, value)

                // Same mapping as for speed; min 100, max 300, value 150 gives (50 / 200) * 1000 =
                // 250.
                binding.seekBar.progress = (((value - minValue) / (maxValue - minValue)) * 1000).toInt()

                binding.currentValue.text = ValueFormatter.formatAltitude(activity.resources, value, false).fullText()
            }
            else -> {
                // The solid type has no gradient to sample, so the marker is hidden.
                currentLocationImage?.isHidden = true
                return
            }
        }

        val icon = (activity.application as GalileoApp).getImageCache()
                .open("circle-snapped.svg", 1f, color)!!

        // The marker is built on first use and offset by half the icon size so its middle sits on
        // the map center; later calls only unhide it and swap the bitmap.
        var drawable = currentLocationImage
        if (drawable == null) {
            drawable = GLMapDrawable(15)
            currentLocationImage = drawable
            drawable.rotatesWithMap = false
            drawable.setOffset(icon.width / 2, icon.height / 2)
        } else {
            drawable.isHidden = false
        }
        drawable.bitmap = icon
        icon.recycle()

        // Cancelling first means only the newest move runs when camera changes arrive quickly.
        cameraAnimation?.cancel(false)
        cameraAnimation = mapViewHelper.renderer.animate { drawable.position = mapCenter }
    }

    /**
     * Sets panel visibility, min and max texts, bar background and the toolbar button caption from
     * the gradient type; altitude uses the reversed gradient drawable, and a type outside 0 to 2
     * leaves the UI as it was.
     */
    fun updateLabels() {
        val activity = fragment.requireActivity() as? MainActivity ?: return
        val res = activity.resources

        when (Common.trackColorGetType(gradientType)) {
            0 -> {
                binding.gradients.visibility = View.GONE

                fragment.toolbar?.rightButton?.let {
                    if (it is TextView) {
                        it.text = res.getString(R.string.solid)
                    }
                }
            }
            1 -> {
                binding.gradients.visibility = View.VISIBLE
                binding.minValue.text = ValueFormatter.formatSpeed(res, TrackData.getMinSpeed(trackDataPointer)).valueText
                binding.maxValue.text = ValueFormatter.formatSpeed(res, TrackData.getMaxSpeed(trackDataPointer)).valueText
                binding.seekBar.background = activity.getDrawableCompat(R.drawable.gradient_rectangle)

                fragment.toolbar?.rightButton?.let {
                    if (it is TextView) {
                        it.text = res.getString(R.string.speed)
                    }
                }
            }
            2 -> {
                binding.gradients.visibility = View.VISIBLE
                binding.minValue.text = ValueFormatter.formatAltitude(res, TrackData.getMinAltitude(trackDataPointer), false).valueText
                binding.maxValue.text = ValueFormatter.formatAltitude(res, TrackData.getMaxAltitude(trackDataPointer), false).valueText
                binding.seekBar.background = activity.getDrawableCompat(R.drawable.gradient_rectangle_reverted)

                fragment.toolbar?.rightButton?.let {
                    if (it is TextView) {
                        it.text = res.getString(R.string.altitude)
                    }
                }
            }
        }

    }

    /**
     * A route with height data gets a handle built from the first entry of
     * Common.trackDataFromRoute and the altitude type; any other route, or null, gets the solid
     * type.
     */
    fun updateRoute(route: GLRoute?) {
        if (trackDataPointer != 0.toLong()) {
            TrackData.destroy(trackDataPointer)
            trackDataPointer = 0
        }

        gradientType = if (route?.heightData != null) {
            val data = Common.trackDataFromRoute(route)
            if (data != null && data.isNotEmpty()) {
                trackDataPointer = TrackData.create(data[0], null)
            }

            Common.makeGradientTrackColor(2,
                    Common.trackColorWithType(0))
        } else {
            Common.makeGradientTrackColor(0,
                    Common.trackColorWithType(0))
        }

        // Labels and gradient are refreshed from the new handle before the route itself is shown.
        updateLabels()
        updateGradient()
        fragment.mapViewHelper?.showRoute(route, false)
    }

    /**
     * Rebuilds the handle from raw bytes, takes trackColor as the new gradient type, and creates
     * or updates the map track line.
     */
    @MainThread
    fun setTrackData(byteArray: ByteArray?, extraByteArray: ByteArray?, trackColor: Int) {
        if (trackDataPointer != 0.toLong()) {
            TrackData.destroy(trackDataPointer)
            trackDataPointer = 0
        }

        trackDataPointer = TrackData.create(byteArray, extraByteArray)
        gradientType = trackColor

        updateLabels()

        // Without draw data the method stops here, after labels but before the line, the gradient
        // and the event post.
        val trackViewData = TrackData.drawDataForColor(trackDataPointer, trackColor) ?: return
        val trackView = trackView
        if (trackView == null) {
            GLMapTrack(trackViewData, 1).also {
                this.trackView = it
                // A helper created with a model uses the track style; one without a model shows a
                // route and uses the route style.
                if (track != null) {
                    it.style = TrackStyles.trackStyle()
                } else {
                    it.style = TrackStyles.routeStyle
                }
            }

            if (!zoomedToTrack) {
                zoomedToTrack = true
                fragment.mapViewHelper?.zoomToBBox(trackViewData.bBox, fragment, animated = true)
            }
        } else {
            // An existing line is refilled with the new data instead of being recreated.
            trackView.setData(trackViewData)
        }

        updateGradient()

        // Announces through EventCenter that the track was redrawn.
        EventCenter.post(9, null)
    }

    //endregion

    //region Realm Listener

    @MainThread
    override fun onChange(modelTrack: ModelTrack, changeSet: ObjectChangeSet?) {
        // With no change set there are no field names to check, so nothing is reloaded.
        val changedFields = changeSet?.changedFields ?: return
        for (field in changedFields) {
            when (field) {
                "data", "extra", "color" -> {
                    setTrackData(modelTrack.data, modelTrack.extra, modelTrack.color)
                    // One rebuild reads data, extra and color together, so the loop stops at the
                    // first matching field.
                    return
                }
            }
        }
    }

    //endregion

    //region Map Methods

    override fun onTap(x: Float, y: Float): Boolean {
        // Returning false leaves taps and long presses to other listeners.
        return false
    }

    override fun onLongPress(detector: GLMapGesturesDetector?, x: Float, y: Float): Boolean {
        return false
    }

    override fun onAnimationStep(time: Float) {
    }

    /**
     * Every camera move resamples the track at the new center.
     */
    override fun onCameraChanged(cameraState: CameraState) {
        updateGradient()
    }

    //endregion

    //region Empty

    override fun onStart(owner: i_2) {
    }

    /**
     * The remaining lifecycle callbacks need no work; setup and teardown live in onCreate and
     * onDestroy.
     */
    override fun onResume(owner: i_2) {
    }

    override fun onPause(owner: i_2) {
    }

    override fun onStop(owner: i_2) {
    }

    //endregion

}
