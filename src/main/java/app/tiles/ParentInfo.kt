package app.tiles

import app.map2.TilePos
import globus.glmap.GLMapAnimation
import globus.glmap.GLMapViewRenderer
import globus.glmap.MapPoint

/**
 * Animation that shows one tile of an offline tile database: it sets the tile's zoom and flies
 * to [point], the tile's center in map units. Kind 1 is that fly-to.
 */
class ParentInfo(
    val renderer: GLMapViewRenderer,
    val tile: TilePos,
    val point: MapPoint,
    val kind: Int
) : GLMapViewRenderer.AnimateCallback {
    override fun run(animation: GLMapAnimation) {
        renderer.mapZoom = tile.tileZ.toDouble()
        animation.flyToPoint(point)
    }
}
