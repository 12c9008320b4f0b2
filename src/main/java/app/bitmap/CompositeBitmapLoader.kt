package app.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Context
import app.map.SvgStyleTransform
import globus.glmap.SVGRender

/**
 * Draws two SVG assets into one bitmap: the background layer, with the foreground glyph centred
 * on top of it. Each layer is rendered with its own scale and tint.
 */
class CompositeBitmapLoader(
    private val activity: Context,
    private val bg: SvgStyleTransform,
    private val fg: SvgStyleTransform,
) : () -> Bitmap {
    override fun invoke(): Bitmap {
        val background = SVGRender.render(activity.assets, bg.svg.name + ".svg", bg)
            ?: throw IllegalStateException("Can't render ${bg.svg.name}")
        val result = background.copy(Bitmap.Config.ARGB_8888, true)
        SVGRender.render(activity.assets, fg.svg.name + ".svg", fg)?.let { glyph ->
            Canvas(result).drawBitmap(glyph, (result.width - glyph.width) / 2f,
                (result.height - glyph.height) / 2f, null)
        }
        return result
    }
}
