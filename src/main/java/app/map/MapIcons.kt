/*
 * Builds and caches the bitmaps for map markers and icons. A fixed table of bookmark entries pairs
 * marker colours with a glyph, and an integer index into that table picks both the tinted
 * background and the white glyph of a bookmark marker. The marker and object builders stack a
 * tinted background SVG under a foreground SVG through createCompositeBitmap, which files the
 * result in the application's bitmapCache under a key made from both layers. Single icons go
 * through loadIcon in the same way. Sizes scale with ViewUtils.screenScale, and colours depend on
 * dark mode and AppSettings.isNewColorSchemeEnabled.
 */
package app.map

import app.map.Settings as AppSettings
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import app.bitmap.CompositeBitmapLoader
import app.location.RoutePoint
import app.map.MapIcon.*
import app.map.MarkerColor.*
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import globus.glmap.GLMapVectorObject
import globus.glsearch.GLSearch
import globus.glsearch.GLSearchCategories
import globus.glsearch.GLSearchCategory
import androidx.core.content.ContextCompat
import app.utils.ViewUtils

object MapIcons {

    /**
     * An entry's position is the colour index that createMarkerBitmap, pickMarkerColor and
     * getTintForName use, so inserting or reordering entries changes what every existing index
     * means. Some glyphs appear more than once with different colours, for example icon_star and
     * icon_spa. The second colour may be null.
     */
    @JvmField
    val icons = arrayOf(
            BookmarkIcon(Blue, null, icon_star),
            BookmarkIcon(Green, null, icon_bank),
            BookmarkIcon(Gray, null, icon_car_service),
            BookmarkIcon(Turquoise, null, icon_theater),
            BookmarkIcon(Green, null, icon_education),
            BookmarkIcon(Turquoise, null, icon_cinema),
            BookmarkIcon(Blue, Orange, icon_restaurant),
            BookmarkIcon(Red, null, icon_health),
            BookmarkIcon(Green, null, icon_police_station),
            BookmarkIcon(Green, null, icon_residence),
            BookmarkIcon(Purple, Blue, icon_supermarket),
            BookmarkIcon(Orange, Carrot, icon_sport),
            BookmarkIcon(Gray, null, icon_airport),
            BookmarkIcon(Orange, Carrot, icon_bowling),
            BookmarkIcon(Blue, Orange, icon_cafe),
            BookmarkIcon(Gray, Purple, icon_camping),
            BookmarkIcon(Gray, null, icon_gas_station),
            BookmarkIcon(Orange, Carrot, icon_golf_course),
            BookmarkIcon(Orange, Carrot, icon_heart),
            BookmarkIcon(Blue, Purple, icon_hotel),
            BookmarkIcon(Turquoise, null, icon_monument),
            BookmarkIcon(Turquoise, null, icon_museum),
            BookmarkIcon(Gray, null, icon_parking),
            BookmarkIcon(Blue, Orange, icon_pub),
            BookmarkIcon(Gray, null, icon_railway),
            BookmarkIcon(Blue, Turquoise, icon_wifi),
            BookmarkIcon(Purple, null, icon_star),
            BookmarkIcon(Orange, Carrot, icon_star),
            BookmarkIcon(Turquoise, null, icon_star),
            BookmarkIcon(Green, null, icon_star),
            BookmarkIcon(Purple, null, icon_1),
            BookmarkIcon(Purple, null, icon_2),
            BookmarkIcon(Purple, null, icon_3),
            BookmarkIcon(Purple, null, icon_4),
            BookmarkIcon(Purple, null, icon_5),
            BookmarkIcon(Purple, null, icon_6),
            BookmarkIcon(Purple, null, icon_7),
            BookmarkIcon(Purple, null, icon_8),
            BookmarkIcon(Purple, null, icon_9),
            BookmarkIcon(Purple, null, icon_10),
            BookmarkIcon(Gray, null, icon_bus),
            BookmarkIcon(Green, Pink, icon_beauty_salon),
            BookmarkIcon(Gray, null, icon_bike),
            BookmarkIcon(Gray, null, icon_ferry),
            BookmarkIcon(Blue, Orange, icon_casino),
            BookmarkIcon(Blue, Orange, icon_bar),
            BookmarkIcon(Red, null, icon_dentist),
            BookmarkIcon(Blue, Orange, icon_disco),
            BookmarkIcon(Orange, Carrot, icon_gym),
            BookmarkIcon(Gray, null, icon_info),
            BookmarkIcon(Blue, Orange, icon_karaoke),
            BookmarkIcon(Orange, Carrot, icon_man),
            BookmarkIcon(Turquoise, null, icon_music),
            BookmarkIcon(Green, null, icon_office),
            BookmarkIcon(Blue, Orange, icon_pizza),
            BookmarkIcon(Orange, Carrot, icon_playground),
            BookmarkIcon(Orange, Carrot, icon_pool),
            BookmarkIcon(Green, null, icon_post_office),
            BookmarkIcon(Orange, Pink, icon_spa),
            BookmarkIcon(Turquoise, null, icon_zoo),
            BookmarkIcon(Blue, Orange, icon_fast_food),
            BookmarkIcon(Red, null, icon_pharmacy),
            BookmarkIcon(Purple, Blue, icon_store),
            BookmarkIcon(Gray, null, icon_car_rental),
            BookmarkIcon(Gray, null, icon_car_sharing),
            BookmarkIcon(Purple, Blue, icon_mall),
            BookmarkIcon(Purple, Blue, icon_jewelry),
            BookmarkIcon(Purple, Blue, icon_baby_goods),
            BookmarkIcon(Purple, Blue, icon_market),
            BookmarkIcon(Purple, Blue, icon_clothing_store),
            BookmarkIcon(Green, null, icon_ATM),
            BookmarkIcon(Gray, null, icon_charging_station),
            BookmarkIcon(Red, null, icon_star),
            BookmarkIcon(Gray, null, icon_star),
            BookmarkIcon(Turquoise, null, icon_theme_park),
            BookmarkIcon(Gray, null, icon_tram),
            BookmarkIcon(Turquoise, null, icon_viewpoint),
            BookmarkIcon(Turquoise, null, icon_WC),
            BookmarkIcon(Gray, null, icon_car),
            BookmarkIcon(Blue, Orange, icon_drinking_water),
            BookmarkIcon(Red, null, icon_vet),
            BookmarkIcon(Gray, null, icon_caravan),
            BookmarkIcon(Gray, null, icon_helicopter),
            BookmarkIcon(Blue, Turquoise, icon_radio),
            BookmarkIcon(Gray, null, icon_speedcam),
            BookmarkIcon(Orange, Carrot, icon_hiking),
            BookmarkIcon(Green, null, icon_tree),
            BookmarkIcon(Orange, Carrot, icon_paragliding),
            BookmarkIcon(Orange, Carrot, icon_kayak),
            BookmarkIcon(Pink, null, icon_star),
            BookmarkIcon(Green, null, icon_government),
            BookmarkIcon(Green, null, icon_embassy),
            BookmarkIcon(Purple, Blue, icon_book),
            BookmarkIcon(Purple, Blue, icon_florist),
            BookmarkIcon(Purple, Blue, icon_bakery),
            BookmarkIcon(Purple, Blue, icon_beverages),
            BookmarkIcon(Purple, Blue, icon_doityourself),
            BookmarkIcon(Purple, Blue, icon_butcher),
            BookmarkIcon(Turquoise, null, icon_guidepost),
            BookmarkIcon(Turquoise, null, icon_picnic_table),
            BookmarkIcon(Turquoise, null, icon_firepit),
            BookmarkIcon(Turquoise, null, icon_fishing),
            BookmarkIcon(Turquoise, null, icon_BBQ),
            BookmarkIcon(Turquoise, null, icon_porcini),
            BookmarkIcon(Orange, Carrot, icon_skiing),
            BookmarkIcon(Orange, Carrot, icon_snowboarding),
            BookmarkIcon(Orange, Carrot, icon_sledding),
            BookmarkIcon(Orange, Carrot, icon_nordic_walking),
            BookmarkIcon(Orange, Carrot, icon_skateboarding),
            BookmarkIcon(Gray, null, icon_subway),
            BookmarkIcon(Gray, null, icon_rock),
            BookmarkIcon(Gray, null, icon_rocket),
            BookmarkIcon(Blue, null, icon_satisfied),
            BookmarkIcon(Blue, null, icon_neutral),
            BookmarkIcon(Blue, null, icon_bad),
            BookmarkIcon(Blue, null, icon_dissatisfied),
            BookmarkIcon(Blue, null, icon_skull),
            BookmarkIcon(Pink, null, icon_spa),
            BookmarkIcon(Carrot, Orange, icon_star),
    )

    // icon name -> index into icons
    @JvmField
    val tintsByName = lazy {
        // Built on the first read of tintsByName.value. associate keeps the last pair for a
        // repeated key, so a repeated glyph maps to its last entry. icon_star maps to the final
        // (Carrot, Orange) entry, and icon_spa maps to the Pink one.
        icons.withIndex().associate { it.value.icon.name to it.index }
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap, then writes the text
     * over it in white, centred horizontally. The text size is multiplied by the screen scale.
     */
    fun drawLabel(activity: MainActivity, drawable: Drawable, text: String, textSize: Float): Bitmap {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        drawable.setBounds(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = ViewUtils.screenScale(activity) * textSize
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        // The baseline is placed at (text height + width) / 2, which is derived from the width
        // rather than the height. For a 40-px-wide drawable and text 10 px tall, the baseline is
        // 25 and the text's middle sits at 20.
        canvas.drawText(text, width / 2.0f, (bounds.height() + width) / 2.0f, paint)
        return bitmap
    }

    @JvmStatic
    fun getTintForName(name: String?): Int {
        // A null or empty name returns -1 without touching the lazy map.
        if (!name.isNullOrEmpty()) {
            // The lookup key is the name of the constant that MapIcon.enumOrDefault returns for
            // the string. A name missing from the table also ends in -1, which callers pass to
            // icons.getOrNull so that they get null.
            tintsByName.value[MapIcon.enumOrDefault(name).name]?.let {
                return it
            }
        }
        return -1
    }

    @JvmStatic
    fun createChooserMarker(activity: MainActivity, color: Int): Bitmap {
        // One one_dp dimension scaled by 0.8 serves as both the background size and the glyph
        // scale. lightGray is false, so the entry's own colour is used.
        val size = activity.resources.getDimension(R.dimen.one_dp) * 0.8f
        return createMarkerBitmap(activity, MapIcon.bg_marker_chooser, size, size, color, false)
    }

    @JvmStatic
    fun createMarkerBitmap(activity: MainActivity,
                           bg: MapIcon,
                           size: Float,
                           iconScale: Float,
                           color: Int,
                           lightGray: Boolean): Bitmap {
        // Any out-of-range index falls back to entry 0. Both -3 and 500 give the blue star, and
        // this clamp is what keeps icons[colorIndex] and pickMarkerColor in bounds below.
        val colorIndex = if (color < 0 || color >= icons.size) 0 else color
        // The background takes the marker colour, either light gray or the entry's scheme colour.
        // The glyph on top is always white.
        val markerColor = pickMarkerColor(colorIndex, lightGray)
        val isDarkTheme = ViewUtils.isDarkMode(activity)
        return createCompositeBitmap(activity,
                SvgStyleTransform(bg, size, markerColor.color, isDarkTheme),
                SvgStyleTransform(icons[colorIndex].icon, iconScale, Color.WHITE, isDarkTheme))
    }

    fun createSearchMarker(activity: MainActivity, color: Int, lightGray: Boolean): Bitmap {
        // The glyph is drawn at three quarters of the background size. With one_dp at 3 px, the
        // background is 3 and the glyph is 2.25.
        val size = activity.resources.getDimension(R.dimen.one_dp)
        return MapIcons.createMarkerBitmap(activity, MapIcon.bg_marker_search, size, size *
                0.75f, color, lightGray)
    }

    /**
     * lightGray overrides the entry's colour. Otherwise `color` must be a valid index into icons,
     * because it is used unchecked.
     */
    fun pickMarkerColor(color: Int, lightGray: Boolean) = if (lightGray) {
        MarkerColor.LightGray
    } else {
        MapIcons.icons[color].colorFor(AppSettings.isNewColorSchemeEnabled)
    }

    @JvmStatic
    fun createCompositeBitmap(activity: MainActivity, bg: SvgStyleTransform,
                              fg: SvgStyleTransform): Bitmap {
        // The key joins the suffixName of the background and the foreground with "-". Two calls
        // with the same pair of layer transforms therefore ask the cache for the same key.
        val key = bg.suffixName(bg.svg.name) + "-" + fg.suffixName(fg.svg.name)
        val app = activity.application as GalileoApp
        // The CompositeBitmapLoader is handed to getOrLoad together with the key. Building the
        // composite is left to that loader.
        return app.bitmapCache.getOrLoad(key, CompositeBitmapLoader(activity, bg, fg))
    }

    /**
     * Reads the object's "style" number and returns it truncated to an Int. 3.7 gives 3, and -0.5
     * truncates to 0, which passes the check.
     */
    fun getStyleIndex(obj: GLMapVectorObject): Int {
        obj.valueForKey("style")?.number?.let { number ->
            if (!number.isInfinite() && !number.isNaN()) {
                val index = number.toInt()
                // The upper check compares the raw number, not the truncated index. Values outside
                // the range, and a missing "style", return 0.
                if (index >= 0 && number <= 2 * icons.size + 1) return index
            }
        }
        return 0
    }

    @JvmStatic
    fun loadIcon(activity: MainActivity, name: MapIcon, options: StyleTransform): Bitmap {
        val app = activity.application as GalileoApp
        // The cache key is the icon's name passed through the options' suffixName. The same icon
        // with different options therefore uses a different key.
        return app.bitmapCache.getOrLoad(options.suffixName(name.name),
                SvgBitmapLoader(activity, name, options) as () -> Bitmap)
    }

    fun loadIconWithDefaults(activity: MainActivity, icon: MapIcon, scale: Float = 1F,
                             iconScale: Int = 0): Bitmap {
        return loadIcon(activity, icon, createIconParams(activity, scale, iconScale))
    }

    /**
     * The background is bg_poi for points of interest and bg_search_map otherwise. The glyph is
     * full size for a POI and 0.75 of the screen scale otherwise, so a scale of 2 gives a glyph of
     * 1.5.
     */
    fun createObjectIcon(activity: MainActivity, obj: GLMapVectorObject, isPoi: Boolean): Bitmap {
        val style = obj.drawAttributes
        val size = ViewUtils.screenScale(activity)
        val isDarkTheme = ViewUtils.isDarkMode(activity)
        val imageSize = size * if (isPoi) 1.0f else 0.75f
        val category = GLSearch.GetSearchCategory(obj)
        // The glyph name falls back in order: the object's own iconName, then its search
        // category's icon, then "circle".
        val name = style?.iconName?.string ?: category?.iconName ?: "circle"
        // The tint follows the same order: the style's iconTint, then the category's marker
        // colour, then Gray.
        @ColorInt val color = style?.iconTint ?: (category?.let { categoryColor(it) }
                ?: Gray).tint
        return MapIcons.createCompositeBitmap(activity,
                SvgStyleTransform(if (isPoi) MapIcon.bg_poi else MapIcon.bg_search_map, size,
                        color, isDarkTheme),
                SvgStyleTransform(MapIcon.enumOrDefault(name), imageSize,
                        Color.WHITE, isDarkTheme))
    }

    /**
     * The checks run in order, so a point that is the current location gets the current-start icon
     * even when it is also the end point. Only points that match none of the first three cases get
     * a numbered bitmap.
     */
    fun getRoutePointDrawable(activity: MainActivity, pt: RoutePoint,
                              endPoint: RoutePoint?): Drawable {
        return when {
            pt.isCurrentLocation -> ContextCompat.getDrawable(activity, R.drawable.ic_nav_bottom_start_cur)!!
            pt == endPoint -> ContextCompat.getDrawable(activity, R.drawable.ic_nav_bottom_finish)!!
            pt.index == 0 -> ContextCompat.getDrawable(activity, R.drawable.ic_nav_bottom_start)!!
            else -> {
                // Intermediate points reuse the start drawable with the point's label drawn over
                // it at text size 15.
                val label = drawLabel(activity, ContextCompat.getDrawable(activity, R.drawable.ic_nav_bottom_start)!!,
                        pt.label, 15.0F)
                BitmapDrawable(activity.resources, label)
            }
        }
    }

    /**
     * The bitmap size is screenScale times scale. darkTheme defaults to the current mode of the
     * activity.
     */
    fun createIconParams(activity: MainActivity, scale: Float = 1F, iconScale: Int = 0,
                         darkTheme: Boolean = ViewUtils.isDarkMode(activity)): StyleTransform {
        val size = ViewUtils.screenScale(activity) * scale
        return StyleTransform(size, iconScale, darkTheme)
    }

    fun createIcon(activity: MainActivity, svgName: MapIcon, color: Int? = null): Bitmap {
        // Suggestion and history icons are loaded alone with default parameters and get no
        // background.
        return if (svgName == MapIcon.icon_suggestion_place || svgName == MapIcon.icon_history) {
            loadIconWithDefaults(activity, svgName)
        } else {
            // An explicit colour wins. Otherwise the colour comes from the category lookup in
            // getCategoryColor.
            val fillColor = color ?: getCategoryColor(activity, svgName).color
            val size = ViewUtils.screenScale(activity)
            val isDarkTheme = ViewUtils.isDarkMode(activity)
            // The glyph is drawn at 0.75 of the background size with a transparent colour
            // argument.
            createCompositeBitmap(activity, SvgStyleTransform(MapIcon.bg_search, size, fillColor,
                    isDarkTheme), SvgStyleTransform(svgName, 0.75f * size, Color.TRANSPARENT,
                    isDarkTheme))
        }
    }

    /**
     * The search category with this icon name is tried first. If there is none, the colour comes
     * from the bookmark entry with the same glyph. If that lookup returns -1 too, getOrNull yields
     * null and the result is Blue.
     */
    private fun getCategoryColor(activity: MainActivity, svgName: MapIcon): MarkerColor {
        return GLSearchCategories.getShared().findByIconName(svgName.name)?.let {
            categoryColor(it)
        } ?: getTintForName(svgName.name).let {
            icons.getOrNull(it)
        }?.colorFor(AppSettings.isNewColorSchemeEnabled) ?: Blue
    }

    /** The marker colour of a search category: that of the bookmark icon of the same glyph, else Blue. */
    fun categoryColor(category: GLSearchCategory): MarkerColor =
        icons.getOrNull(getTintForName(category.iconName))?.colorFor(AppSettings.isNewColorSchemeEnabled) ?: Blue

    // Names the map screen calls these functions by.
    fun categoryColor(color: Int, lightGray: Boolean) = pickMarkerColor(color, lightGray)

    /**
     * Same as getStyleIndex.
     */
    fun styleOf(obj: GLMapVectorObject) = getStyleIndex(obj)

    fun objectBitmap(activity: MainActivity, obj: GLMapVectorObject, isPoi: Boolean) = createObjectIcon(activity, obj, isPoi)

    fun textMarkerBitmap(activity: MainActivity, drawable: Drawable, text: String, textSize: Float) =
        drawLabel(activity, drawable, text, textSize)

    /**
     * Same as createMarkerBitmap, so the colour index is clamped there.
     */
    fun bookmarkBitmap(activity: MainActivity, bg: MapIcon, size: Float, iconScale: Float, color: Int, lightGray: Boolean) =
        createMarkerBitmap(activity, bg, size, iconScale, color, lightGray)

    // Java callers' form of the calls with default arguments: bit n of mask set leaves the n-th
    // argument after the instance (counted from 0) at its default.
    @JvmStatic
    fun loadIconWithDefaults(instance: MapIcons, activity: MainActivity, icon: MapIcon, scale: Float, iconScale: Int, mask: Int) =
        instance.loadIconWithDefaults(activity, icon, if (mask and 4 != 0) 1F else scale, if (mask and 8 != 0) 0 else iconScale)

    /**
     * Forwards to the mask form of loadIconWithDefaults. A mask of 12 sets bits 2 and 3, which
     * gives scale 1 and iconScale 0.
     */
    @JvmStatic
    fun createBitmap(instance: MapIcons, activity: MainActivity, icon: MapIcon, scale: Float, iconScale: Int, mask: Int) =
        loadIconWithDefaults(instance, activity, icon, scale, iconScale, mask)

    /**
     * Here scale is argument 1, so mask bits 2, 4 and 8 reset scale, iconScale and darkTheme in
     * that order. A mask of 6 gives scale 1 and iconScale 0 and keeps the passed darkTheme.
     */
    @JvmStatic
    fun createIconParams(instance: MapIcons, activity: MainActivity, scale: Float, iconScale: Int, darkTheme: Boolean, mask: Int) =
        instance.createIconParams(activity, if (mask and 2 != 0) 1F else scale, if (mask and 4 != 0) 0 else iconScale,
            if (mask and 8 != 0) ViewUtils.isDarkMode(activity) else darkTheme)
}
