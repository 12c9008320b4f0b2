package data

import app.account.DatabaseHelper
import app.map.TrackStatsCache
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.MapViewHelper
import app.map.TrackRenderInfo
import globus.glmap.GLMapAnimation
import globus.glmap.GLMapBBox
import globus.glmap.GLMapImage
import globus.glmap.GLMapLabel
import globus.glmap.GLMapTrackData
import globus.glmap.GLMapTrackLayer
import globus.glmap.GLMapViewRenderer
import globus.glmap.MapPoint

/**
 * Two map callbacks of MapViewHelper under one name, chosen by kind.
 * Kind 2 feeds the tracks layer: the tracks whose box meets the drawn box, newest first, with
 * their data loaded through the track cache on first use.
 * Kind 3 is the selected-bookmark animation: it brings the marker image back to its own offset
 * and full size and grows its label to full size.
 */
class MapDrawCallback private constructor(val kind: Int) : GLMapTrackLayer.DataCallback, GLMapViewRenderer.AnimateCallback {
    var items: List<TrackRenderInfo> = emptyList()
    var cache: TrackStatsCache? = null
    var helper: MapViewHelper? = null
    var label: GLMapLabel? = null
    var image: GLMapImage? = null
    var offset: MapPoint? = null

    constructor(items: List<TrackRenderInfo>, cache: TrackStatsCache, helper: MapViewHelper, kind: Int) : this(kind) {
        this.items = items
        this.cache = cache
        this.helper = helper
    }

    constructor(label: GLMapLabel?, image: GLMapImage, offset: MapPoint, kind: Int) : this(kind) {
        this.label = label
        this.image = image
        this.offset = offset
    }

    override fun getTracks(bbox: GLMapBBox): List<GLMapTrackData> {
        val result = ArrayList<GLMapTrackData>()
        val helper = helper ?: return result
        val cache = cache ?: return result
        for (item in items) {
            val box = item.bounds ?: continue
            if (!box.intersects(bbox)) continue
            var data = item.trackData
            if (data == null) {
                val track = ModelTrack.findByUUID(item.uuid, DatabaseHelper.getRealm()) ?: continue
                data = cache.getTrackData(helper.activity, track) ?: continue
                item.trackData = data
            }
            result.add(data)
        }
        return result
    }

    override fun run(animation: GLMapAnimation) {
        val image = image ?: return
        val offset = offset ?: return
        image.setScale(1.0)
        image.setOffset(offset.x.toInt(), offset.y.toInt())
        label?.setScale(1.0)
    }
}
