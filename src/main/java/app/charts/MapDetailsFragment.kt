/*
 * Shows one bookmark, track, route or folder, chosen by the type and uuid arguments, in a details
 * panel over its own map. onViewCreated starts that map at the main map's center and zoom. It then
 * loads the object, pushes its controller as the root details, and presses back if nothing is
 * found. onPause saves the camera to the arguments; refreshSelection restores it when the root is
 * on top.
 */
package app.charts

import android.os.Bundle
import android.view.View
import app.account.DatabaseHelper
import app.boarding.MapBaseFragment
import app.location.LocationUpdate
import app.map2.BookmarkSelection
import app.map2.FolderSelection
import app.map2.ParamsKey
import app.map2.TrackChartsKey
import app.ui.details.BookmarkInfoSection
import app.ui.details.FolderInfoPresenter
import app.ui.details.ListController
import app.ui.details.RouteSetSheet
import app.ui.details.TrackDetailAdapter
import app.utils.DialogUtils
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import globus.glmap.MapPoint
import io.sentry.hints.i_2
import kotlinx.coroutines.launch
import app.ui.details.convertTrack
import app.ui.details.selectTrack
import app.ui.details.selectObject
import app.ui.details.refreshTrack
import app.ui.details.lastLocation

class MapDetailsFragment : MapBaseFragment(R.layout.fragment_map_with_bottom_drawer) {

    /**
     * The root controller; it is compared with the top of detailsView to tell whether nested
     * details are showing.
     */
    var details: ListController? = null

    override fun onPause() {
        super.onPause()

        // Creates an arguments Bundle if there is none and stores the camera under the keys
        // refreshSelection reads.
        mapViewHelper?.let {
            val center = it.renderer.mapCenter
            (arguments ?: Bundle()).let { args ->
                args.putDouble("map_cx", center.x)
                args.putDouble("map_cy", center.y)
                args.putDouble("map_zoom", it.renderer.mapZoom)
                args.putDouble("map_angle", it.renderer.mapAngle.toDouble())
                arguments = args
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val activity = activity as MainActivity? ?: return
        showToolbar(false)
        // Feeds the last known location through onResult as kind 5, so the map shows it at once.
        onResult(5, activity.getMainController().lastLocation)
        // Until the async load in onViewCreated finishes, details is null and nothing is attached.
        mapViewHelper?.let {
            details?.attachMap(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Once a controller exists, later view creations on this instance skip the reload.
        if (details != null) {
            return
        }
        val activity = activity as? MainActivity ?: return

        mapViewHelper?.let {
            // Copies center and zoom, not angle, from the main map fragment's helper.
            it.isDetailsMap = true

            val mainHelper = (activity as? MainActivity)?.mapFragment?.mapViewHelper
            mainHelper?.let { source ->
                it.renderer.mapCenter = source.renderer.mapCenter
                it.renderer.mapZoom = source.renderer.mapZoom
            }
        }
        (activity.application as GalileoApp).appScope.launch {
            val uuid = arguments?.getString("uuid")
            val realm = DatabaseHelper.getRealm()

            val type = arguments?.getInt("type")
            // Type 1 is a bookmark, 2 a track, 3 a track converted to route parameters and 4 a
            // folder; any other type, or an object not found, yields null.
            val list = when (type) {
                1 -> {
                    val bookmark = ModelBookmark.findByUUID(uuid, realm)
                    val selection = bookmark?.let { BookmarkSelection(it) }
                    selection?.let {
                        BookmarkInfoSection(activity, this@MapDetailsFragment, it, false)
                    }
                }
                2 -> {
                    val track = ModelTrack.findByUUID(uuid, realm)
                    track?.let {
                        // A null from i_2.c makes the track branch null too, which leads to the
                        // back press.
                        val selection = i_2.c(activity, track) ?: return@let null
                        TrackDetailAdapter(activity, this@MapDetailsFragment, selection, false)
                    }
                }
                3 -> {
                    DialogUtils.convertTrack(ModelTrack.findByUUID(uuid, realm))?.let {
                        RouteSetSheet(
                            activity,
                            this@MapDetailsFragment,
                            ParamsKey(it.params, it),
                            false,
                            false
                        ).apply { isAlive = false }
                    }
                }
                4 -> {
                    val folder = ModelFolder.findByUUID(uuid, realm)
                    folder?.let {
                        FolderInfoPresenter(activity, this@MapDetailsFragment, FolderSelection(it), false)
                    }
                }
                else -> null
            }
            // Without a controller the fragment presses back through the activity; with one, it
            // becomes the root entry.
            if (list != null) {
                list.isRemovable = false

                details = list
                pushDetails(list, 1, false)
            } else {
                (this@MapDetailsFragment.activity as? MainActivity)?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    override fun goBack() {
        detailsView?.let {
            // Pops nested details while more than one is stacked; otherwise the default back
            // behavior runs.
            if (it.stack.size > 1) {
                it.removeDetails(true, null)
            } else {
                super.goBack()
            }
        } ?: run {
            super.goBack()
        }
    }

    override fun onResult(kind: Int, data: Any?) {
        val it = detailsView

        val details = it?.currentDetails
        // Every result reaches the top details first, even without a map helper.
        details?.onDataUpdated(kind, data)

        val map = mapViewHelper ?: return

        when (kind) {
            2, 3 -> {
                val activity = activity as? MainActivity ?: return
                // The track is redrawn only when the top details holds a TrackChartsKey whose
                // track uuid equals the main controller's trackUuid.
                val selectedTrackUuid = activity.getMainController()?.trackUuid ?: return
                val currentDetails = detailsView?.currentDetails
                (currentDetails?.selection as? TrackChartsKey)?.let {
                    val track = it.track
                    if (track != null && track.uuid == selectedTrackUuid) {
                        map.refreshTrack(track)
                    }
                }
            }
            5 -> {
                map.updateLocation(data as? LocationUpdate)
            }
        }
    }

    override fun refreshSelection() {
        super.refreshSelection()

        // Acts only when the root controller is on top, clearing the map selections and restoring
        // the saved camera.
        if (detailsView?.currentDetails != details) {
            return
        }

        val helper = mapViewHelper ?: return
        helper.selectObject(null, false)
        helper.selectTrack(null)
        val args = arguments ?: return

        // NaN defaults mark keys never saved and leave that property unchanged; the center needs
        // both coordinates.
        var value = args.getDouble("map_cx", Double.NaN)
        val cy = args.getDouble("map_cy", Double.NaN)
        if (!value.isNaN() && !cy.isNaN()) {
            helper.renderer.mapCenter = MapPoint(value, cy)
        }
        value = args.getDouble("map_zoom", Double.NaN)
        if (!value.isNaN()) {
            helper.renderer.mapZoom = value
        }
        value = args.getDouble("map_angle", Double.NaN)
        if (!value.isNaN()) {
            helper.renderer.mapAngle = value.toFloat()
        }
    }
}
