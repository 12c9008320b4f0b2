package app.utils

import actionsheet.ActionPopup
import actionsheet.ActionSheetDialog
import actionsheet.QuickActionItem
import actionsheet.SheetButton
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import app.actions.BaseActivity
import app.boarding.DetectingLocationFragment
import app.boarding.DownloadMapFragment
import app.boarding.IntroMapsFragment
import app.boarding.IntroMyCollectionsFragment
import app.boarding.IntroNavFragment
import app.boarding.IntroVideoFragment
import app.boarding.LocationBoardingFragment
import app.boarding.OnboardingStep
import app.boarding.SyncAuthBoardingFragment
import app.boarding.WhatsNewBoardingFragment
import app.charts.SelectCollectionFragment
import app.location.LocationUpdate
import app.location.NavigationRoute
import app.location.RoutePoint
import app.location.RoutePointCreator
import app.location.RouteSession
import app.map.AppSettings
import app.map.CategoryItem
import app.map.DisplayItem
import app.map.DistanceUnit
import app.map.GeoCoordinate
import app.map.MapIcon
import app.map.MapItem
import app.ui.details.vectorObjectItem
import app.map.SearchQuery
import app.map.SpeedUnit
import app.map.UnitFormatter
import app.map.WordPart
import app.ui.CornerOutline
import app.ui.FragmentOpenListener
import app.ui.ListItem
import app.ui.TabsSource
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.viewholders.RecyclerViewCell
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import globus.glroute.GLRoute
import globus.glmap.GLMapRelation
import globus.glmap.GLMapValue
import globus.glmap.MapGeoPoint
import tools.PlaceNames
import tools.reverseGeocode
import globus.glmap.GLMapMarkerImage
import globus.glmap.GLMapMarkerStyleCollection
import globus.glmap.GLMapVectorStyle
import android.graphics.Point
import app.map.MapIcons
import app.map.MarkerColor
import java.util.Locale
import com.garvobex.galileo.utils.TrackPoint
import globus.glsearch.GLSearchCategories
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream

/**
 * The list rows, sheets, pickers, coordinate parsing and small conversions that screens share.
 * Java calls the functions statically; the instances some classes keep are unused holders.
 */
class DialogUtils {
    companion object {

        // List rows. Extras: 0 title, 1 title colour, 4 detail text, 5 right text, 7 icon,
        // 8 icon tint, 10 accessory, 19 click listener or switch state.

        /** A plain row: title, optional icon and icon tint. */
        @JvmStatic
        @JvmOverloads
        fun createItem(context: Context, titleRes: Int, icon: Int? = null, tint: Int? = null): ListItem =
            ListItem(R.layout.cell_default, context.getString(titleRes), icon, tint, null)

        @JvmStatic
        @JvmOverloads
        fun createIconItem(context: Context, titleRes: Int, icon: Int? = null, tint: Int? = null): ListItem =
            createItem(context, titleRes, icon, tint)

        /** A row whose switch the caller binds through extra 19. */
        @JvmStatic
        @JvmOverloads
        fun createItemSwitch(context: Context, titleRes: Int, icon: Int? = null, tint: Int? = null): ListItem =
            createItem(context, titleRes, icon, tint)

        @JvmStatic
        @JvmOverloads
        fun createSwitch(context: Context, titleRes: Int, icon: Int? = null, tint: Int? = null): ListItem =
            createItem(context, titleRes, icon, tint)

        @JvmStatic
        @JvmOverloads
        fun switchItem(context: Context, titleRes: Int, icon: Int? = null, tint: Int? = null): ListItem =
            createItem(context, titleRes, icon, tint)

        /** A row that opens a new fragment of the given class. */
        @JvmStatic
        fun createFragmentLink(context: Context, titleRes: Int, icon: Int?, fragment: Class<out Fragment>): ListItem =
            createItem(context, titleRes, icon).also { item ->
                item.setAction(View.OnClickListener { (it.context as? BaseActivity)?.addFragment(fragment.newInstance()) })
            }

        @JvmStatic
        fun createLinkItem(context: Context, titleRes: Int, icon: Int?, fragment: Class<out Fragment>): ListItem =
            createFragmentLink(context, titleRes, icon, fragment)

        /** A row in the accent colour that runs listener when tapped. */
        @JvmStatic
        fun createButton(title: String, listener: View.OnClickListener?): ListItem =
            ListItem(R.layout.cell_default, title, null, null, null).also {
                it.extras.put(1, R.color.accent_color)
                if (listener != null) it.extras.put(19, listener)
            }

        @JvmStatic
        fun createButtonItem(title: String, listener: View.OnClickListener?): ListItem = createButton(title, listener)

        /** A button that opens the picker sheet for titleRes (languages, overlays, maps, modes). */
        @JvmStatic
        fun createButtonItem(context: Context, titleRes: Int): ListItem =
            createButton(context.getString(titleRes), FragmentOpenListener(titleRes))

        /** A row showing text (or the hint when empty); tapping it edits the text. */
        @JvmStatic
        fun createEditItem(text: String?, hintRes: Int, onChange: (String?) -> Any?): ListItem {
            val item = ListItem(R.layout.cell_default, text, null, null, null)
            item.extras.put(19, View.OnClickListener { view ->
                (view.context as? BaseActivity)?.showTextInputDialog(text, hintRes) { onChange(it) }
            })
            return item
        }

        @JvmStatic
        fun createSectionHeader(title: CharSequence?): ListItem = ListItem(R.layout.cell_header, title, null, null, null)

        @JvmStatic
        fun createHeader(title: CharSequence?): ListItem = createSectionHeader(title)

        @JvmStatic
        fun createHeaderItem(title: CharSequence?): ListItem = createSectionHeader(title)

        @JvmStatic
        fun header(title: CharSequence?): ListItem = createSectionHeader(title)

        /** Small text under a group of rows. */
        @JvmStatic
        fun createFooter(text: CharSequence?): ListItem = ListItem(R.layout.cell_footer, text, null, null, null)

        @JvmStatic
        fun footer(text: CharSequence?): ListItem = createFooter(text)

        @JvmStatic
        fun createHintItem(text: CharSequence?): ListItem = createFooter(text)

        @JvmStatic
        fun createDescription(text: CharSequence?): ListItem = createFooter(text)

        @JvmStatic
        fun createTextItem(text: CharSequence?): ListItem = createFooter(text)

        /** A footer whose text the screen fills in when the row is shown. */
        @JvmStatic
        fun createFooterItem(): ListItem = createFooter(null)

        /** A thin gap between groups of rows. */
        @JvmStatic
        fun createSeparator(): ListItem = ListItem(R.layout.cell_separator, null, null, null, null)

        @JvmStatic
        fun createSeparatorItem(): ListItem = createSeparator()

        @JvmStatic
        fun separatorItem(): ListItem = createSeparator()

        @JvmStatic
        fun createDivider(): ListItem = createSeparator()

        @JvmStatic
        fun divider(): ListItem = createSeparator()

        /** A wide gap, at the top of a screen or between sections. */
        @JvmStatic
        fun createSpacer(): ListItem = ListItem(R.layout.cell_separator_big, null, null, null, null)

        @JvmStatic
        fun createTopSpacer(): ListItem = createSpacer()

        @JvmStatic
        fun createTopSeparator(): ListItem = createSpacer()

        @JvmStatic
        fun spacer(): ListItem = createSpacer()

        /** The title row of a sheet. */
        @JvmStatic
        fun createSection(fragment: Fragment, titleRes: Int): ListItem =
            ListItem(R.layout.cell_sheet_title, fragment.getString(titleRes), null, null, null)

        /** The title row of a picker list. */
        @JvmStatic
        fun createTitleItem(fragment: Fragment, titleRes: Int): ListItem =
            ListItem(R.layout.cell_title, fragment.getString(titleRes), null, null, null)

        /** A row of tabs whose titles and selection come from source. */
        @JvmStatic
        fun createTabsItem(source: TabsSource): ListItem =
            ListItem(R.layout.cell_tabs, null, null, null, null).also { it.extras.put(19, source) }

        @JvmStatic
        fun customItem(source: TabsSource): ListItem = createTabsItem(source)

        /** Shows an item's title, colours, detail, right text and icon in cell. */
        @JvmStatic
        fun setupCell(cell: RecyclerViewCell, item: ListItem) {
            val extras = item.extras
            cell.setMainText(extras.get(0) as? CharSequence, (extras.get(1) as? Int) ?: R.color.primary_text)
            cell.setDetailTextBottom(extras.get(4) as? CharSequence)
            cell.setRightText(R.dimen.font_size_secondary, extras.get(5) as? CharSequence)
            cell.setIcon(extras.get(7), 1.0f, (extras.get(8) as? Int) ?: R.color.tableIcon)
        }

        @JvmStatic
        fun bindToRecyclerViewCell(cell: RecyclerViewCell, item: ListItem) = setupCell(cell, item)

        /** Clips the first row of a group to rounded top corners. */
        @JvmStatic
        fun createTopOutline(resources: Resources?): CornerOutline? {
            if (resources == null) return null
            val r = resources.getDimensionPixelSize(R.dimen.corner_radius)
            val radius = r.toFloat()
            return CornerOutline(resources.getDimensionPixelSize(R.dimen.default_margin),
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f), r, 1)
        }

        /** Clips the last row of a group to rounded bottom corners. */
        @JvmStatic
        fun createBottomOutline(resources: Resources?): CornerOutline? {
            if (resources == null) return null
            val r = resources.getDimensionPixelSize(R.dimen.corner_radius)
            val radius = r.toFloat()
            return CornerOutline(resources.getDimensionPixelSize(R.dimen.default_margin),
                floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius), r, 0)
        }

        // Sheets and pickers

        /**
         * Shows an action sheet with buttons; listener gets the tapped button's request code (or
         * its position) under "resultCode", -1 when cancelled, as the fragment result tag.
         */
        @JvmStatic
        fun showActionSheet(activity: FragmentActivity, tag: String, title: CharSequence? = null, message: CharSequence? = null,
                            buttons: ArrayList<SheetButton>, listener: FragmentResultListener) {
            val manager = activity.supportFragmentManager
            manager.setFragmentResultListener(tag, activity, listener)
            val sheet = ActionSheetDialog()
            sheet.arguments = Bundle().apply {
                putCharSequence("title", title)
                putCharSequence("message", message)
                putParcelableArrayList("buttons", buttons)
                putString("key", tag)
            }
            sheet.show(manager, tag)
        }

        /** The same with the callers' default-argument mask (nulls are the defaults). */
        @JvmStatic
        fun showActionSheet(activity: FragmentActivity, tag: String, title: CharSequence?, message: CharSequence?,
                            buttons: ArrayList<SheetButton>, listener: FragmentResultListener, defaults: Int) =
            showActionSheet(activity, tag, title, message, buttons, listener)

        @JvmStatic
        fun showActionSheetWithDefaults(activity: FragmentActivity, tag: String, title: CharSequence?, message: CharSequence?,
                                        buttons: ArrayList<SheetButton>, listener: FragmentResultListener, defaults: Int) =
            showActionSheet(activity, tag, title, message, buttons, listener)

        /** Shows an action sheet; onButton gets the tapped button's code, and is not called on cancel. */
        @JvmStatic
        fun showActionSheet(activity: FragmentActivity, tag: String, title: CharSequence?, message: CharSequence?,
                            buttons: ArrayList<SheetButton>, onButton: (Int) -> Unit) =
            showActionSheet(activity, tag, title, message, buttons, FragmentResultListener { _, result ->
                val code = result.getInt("resultCode", -1)
                if (code >= 0) onButton(code)
            })

        /** Shows buttons for items above the point x, y of view; handler gets the tapped action id. */
        @JvmStatic
        fun showActionPopup(view: View, x: Float, y: Float, items: List<QuickActionItem>,
                            handler: ((ActionPopup, Int) -> Any?)?): ActionPopup = ActionPopup(view, x, y, items, handler)

        /**
         * Opens the collection picker at currentFolder; listener gets the picked uuid under
         * "result" as the fragment result "SelectCollection".
         */
        @JvmStatic
        fun chooseFolder(activity: MainActivity, currentFolder: String?, disabledFolders: Array<String>?,
                         showDefaultFolder: Boolean, listener: FragmentResultListener) {
            activity.supportFragmentManager.setFragmentResultListener("SelectCollection", activity, listener)
            val picker = SelectCollectionFragment()
            picker.arguments = Bundle().apply {
                putString("current_folder", currentFolder)
                putBoolean("show_default_folder", showDefaultFolder)
                putStringArray("disabled_folders", disabledFolders)
            }
            activity.addFragment(picker)
        }

        /** The same with the callers' default-argument mask. */
        @JvmStatic
        fun showCollectionPicker(activity: MainActivity, currentFolder: String?, disabledFolders: Array<String>?,
                                 showDefaultFolder: Boolean, listener: FragmentResultListener, defaults: Int) =
            chooseFolder(activity, currentFolder, disabledFolders, showDefaultFolder, listener)

        // Onboarding: Start, the four intro screens, location permission (skipped when granted),
        // location detection, map download, sign-in; StartWhatsNew shows WhatsNew.

        /** A track saved from a route (its extra holds route settings): the route session rebuilt from it, else null. */
        @JvmStatic
        fun getTrackSession(track: com.garvobex.galileo.models.ModelTrack?): app.location.RouteSession? {
            if (track == null || com.garvobex.galileo.utils.Common.routeModeFromExtra(track.extra) == 255) return null
            val route = com.garvobex.galileo.utils.Common.routeFromTrackData(track.data, track.extra, false) ?: return null
            return app.location.RouteSession(route, app.location.NavigationRoute(track.uuid, false))
        }

        @JvmStatic
        fun openStep(activity: MainActivity, step: OnboardingStep) {
            val fragment: Fragment = when (step) {
                OnboardingStep.Start, OnboardingStep.IntroVideo -> IntroVideoFragment()
                OnboardingStep.IntroMaps -> IntroMapsFragment()
                OnboardingStep.IntroNav -> IntroNavFragment()
                OnboardingStep.IntroMyCollections -> IntroMyCollectionsFragment()
                OnboardingStep.LocationPermission -> LocationBoardingFragment()
                OnboardingStep.DetectingLocation -> DetectingLocationFragment()
                OnboardingStep.DownloadMap -> {
                    // The first map covering the last fix is offered when none covering it is on disk; else the maps list.
                    val fix = activity.mainController.currentLocation
                    val maps = if (fix == null) null else globus.glmap.GLMapManager.MapsAtPoint(globus.glmap.MapPoint.CreateFromGeoCoordinates(fix.latitude, fix.longitude))
                    if (maps.isNullOrEmpty() || maps.any { it.getSizeOnDisk(1) > 0L }) return app.actions.MainActivityAction(activity, 6).perform()
                    DownloadMapFragment().apply { arguments = Bundle().apply { putLong("map_id", maps.first().mapID) } }
                }
                OnboardingStep.SyncAuth -> SyncAuthBoardingFragment()
                OnboardingStep.StartWhatsNew, OnboardingStep.WhatsNew -> WhatsNewBoardingFragment()
            }
            activity.addFragment(fragment)
        }

        /** Opens the step after step, if there is one. */
        @JvmStatic
        fun completeOnboardingStep(activity: MainActivity, step: OnboardingStep) {
            val next = when (step) {
                OnboardingStep.Start -> OnboardingStep.IntroVideo
                OnboardingStep.IntroVideo -> OnboardingStep.IntroMaps
                OnboardingStep.IntroMaps -> OnboardingStep.IntroNav
                OnboardingStep.IntroNav -> OnboardingStep.IntroMyCollections
                OnboardingStep.IntroMyCollections ->
                    if (ViewUtils.hasLocationPermission(activity)) OnboardingStep.DetectingLocation else OnboardingStep.LocationPermission
                OnboardingStep.LocationPermission -> OnboardingStep.DetectingLocation
                OnboardingStep.DetectingLocation -> OnboardingStep.DownloadMap
                OnboardingStep.DownloadMap -> OnboardingStep.SyncAuth
                OnboardingStep.StartWhatsNew -> OnboardingStep.WhatsNew
                OnboardingStep.SyncAuth, OnboardingStep.WhatsNew -> null
            }
            if (next != null) openStep(activity, next)
        }

        // Coordinates

        private const val NUMBER = """[-+]?\d+(?:\.\d+)?"""
        private val HEMISPHERE_FIRST = Regex("""^([NSEW])\s*(.+)$""", RegexOption.IGNORE_CASE)
        private val HEMISPHERE_LAST = Regex("""^(.+?)\s*([NSEW])$""", RegexOption.IGNORE_CASE)
        private val DEGREES = Regex("""^($NUMBER)\s*[°º:d]?\s*(?:(\d+(?:\.\d+)?)\s*['′:m]?\s*(?:(\d+(?:\.\d+)?)\s*(?:"|″|''|s)?)?)?$""")

        /**
         * Parses coordinates typed or pasted by the user: decimal degrees ("55.75, 37.62"),
         * degrees-minutes-seconds with hemisphere letters ("55°45'N 37°37'E"), or an MGRS/UTM
         * grid reference. zoom is kept in the result (NaN for none).
         */
        @JvmStatic
        fun parseCoordinate(text: String?, zoom: Double): GeoCoordinate? {
            val s = text?.trim() ?: return null
            if (s.isEmpty()) return null
            val upper = s.uppercase()
            if (GeoCoordinate.MGRS_PATTERN.matcher(upper).find() || GeoCoordinate.UTM_PATTERN.matcher(upper).find()) {
                val latLon = Common.parseCoordinates(upper)
                return if (latLon.size >= 2) validCoordinate(latLon[0], latLon[1], zoom) else null
            }
            // Split at a comma or semicolon when there is one, otherwise at the first space
            // that leaves two readable halves.
            val separator = s.indexOfFirst { it == ',' || it == ';' }
            val splits = if (separator >= 0) listOf(separator) else s.indices.filter { s[it].isWhitespace() }
            for (i in splits) {
                val first = parseComponent(s.substring(0, i)) ?: continue
                val second = parseComponent(s.substring(i + 1)) ?: continue
                // A pair written longitude first ("37°E 55°N") is turned around.
                return if (first.second == 'E' || first.second == 'W' || second.second == 'N' || second.second == 'S')
                    validCoordinate(second.first, first.first, zoom)
                else validCoordinate(first.first, second.first, zoom)
            }
            return null
        }

        @JvmStatic
        fun parseCoordinates(text: String?, zoom: Double): GeoCoordinate? = parseCoordinate(text, zoom)

        /** Parses the coordinate part of a geo: URI or link ("lat,lon[,alt][;params]"). */
        @JvmStatic
        fun parseGeo(text: String?, zoom: Double): GeoCoordinate? {
            val s = text?.trim()?.removePrefix("/")?.substringBefore(';')?.substringBefore('?') ?: return null
            val parts = s.split(',')
            if (parts.size < 2) return null
            val lat = parts[0].trim().toDoubleOrNull() ?: return null
            val lon = parts[1].trim().toDoubleOrNull() ?: return null
            return validCoordinate(lat, lon, zoom)
        }

        /** The coordinates in the query parameter key of uri, with the zoom of its "z" parameter. */
        @JvmStatic
        fun parseGeoParameter(uri: Uri, key: String): GeoCoordinate? {
            val value = uri.getQueryParameter(key) ?: return null
            val zoom = uri.getQueryParameter("z")?.toDoubleOrNull() ?: Double.NaN
            return parseGeo(value, zoom) ?: parseCoordinate(value, zoom)
        }

        private fun parseComponent(text: String): Pair<Double, Char?>? {
            var body = text.trim()
            var hemisphere: Char? = null
            HEMISPHERE_FIRST.find(body)?.let { hemisphere = it.groupValues[1][0].uppercaseChar(); body = it.groupValues[2] }
            if (hemisphere == null && DEGREES.find(body) == null) HEMISPHERE_LAST.find(body)?.let { hemisphere = it.groupValues[2][0].uppercaseChar(); body = it.groupValues[1] }
            val match = DEGREES.find(body.trim()) ?: return null
            val degrees = match.groupValues[1].toDouble()
            val minutes = match.groupValues[2].toDoubleOrNull() ?: 0.0
            val seconds = match.groupValues[3].toDoubleOrNull() ?: 0.0
            var value = Math.abs(degrees) + minutes / 60.0 + seconds / 3600.0
            if (degrees < 0 || match.groupValues[1].startsWith("-") || hemisphere == 'S' || hemisphere == 'W') value = -value
            return Pair(value, hemisphere)
        }

        private fun validCoordinate(lat: Double, lon: Double, zoom: Double): GeoCoordinate? =
            if (lat in -90.0..90.0 && lon in -180.0..180.0) GeoCoordinate(lat, lon, zoom) else null

        /** The name of the place at [point]: its address, else its coordinates in [coordinateFormat]. */
        @JvmStatic
        fun fromPoint(point: MapGeoPoint, coordinateFormat: Int): PlaceNames {
            val names = reverseGeocode(point, AppSettings.getLocaleSettings())
            if (names.title != null) return names
            return PlaceNames(GLMapValue(UnitFormatter.formatCoordinatesAs(coordinateFormat, point.lat, point.lon)), null)
        }

        @JvmStatic
        fun formatCoordinates(lat: Double, lon: Double): String = UnitFormatter.formatCurrentCoordinates(lat, lon)

        /** The name of a route point that has only coordinates. */
        @JvmStatic
        fun nameForCoordinates(lat: Double, lon: Double): String = formatCoordinates(lat, lon)

        // Units and values

        /** metres in unit. */
        @JvmStatic
        fun convertValue(meters: Number, unit: DistanceUnit): Double = DistanceUnit.Meters.convertValue(meters, unit)

        @JvmStatic
        fun convertDistance(meters: Number, unit: DistanceUnit): Double = convertValue(meters, unit)

        @JvmStatic
        fun toDisplayValue(meters: Double, unit: DistanceUnit): Double = convertValue(meters, unit)

        /** metres per second in unit. */
        @JvmStatic
        fun convertSpeed(metersPerSecond: Double, unit: SpeedUnit): Double = SpeedUnit.MetersPerSecond.convert(metersPerSecond, unit)

        /**
         * The map-tile refresh interval in seconds for a step of the interval slider (the steps of
         * R.array.tile_update_time_names); -1 turns refreshing off.
         */
        @JvmStatic
        fun tileUpdateTime(index: Int): Long = when (index) {
            0 -> 3600L
            1 -> 86400L
            2 -> 604800L
            3 -> 1209600L
            4 -> 2592000L
            5 -> 5184000L
            6 -> 10368000L
            7 -> 15552000L
            else -> -1L
        }

        /** The SAC hiking scale grade, T1 to T6, of a maximum hiking difficulty. */
        @JvmStatic
        fun formatDifficulty(context: Context, difficulty: Float): String =
            if (difficulty.isNaN()) "-" else "T" + difficulty.toInt().coerceIn(1, 6)

        /** The name of a purchase: lifetime licence, monthly or yearly subscription, else its id. */
        @JvmStatic
        fun formatProductName(context: Context, productId: String?): String {
            val id = productId?.lowercase() ?: return ""
            return when {
                "month" in id -> context.getString(R.string.monthly)
                "year" in id -> context.getString(R.string.yearly)
                "lifetime" in id || "full" in id -> context.getString(R.string.lifetime_license)
                else -> productId
            }
        }

        @JvmStatic
        fun productTitle(context: Context, productId: String?): String = formatProductName(context, productId)

        // Bitmaps

        /** bitmap cut to a circle sizeRes across (filter smooths the scaling). */
        @JvmStatic
        fun createAvatarBitmap(context: Context, bitmap: Bitmap, sizeRes: Int, filter: Boolean): Bitmap {
            val size = context.resources.getDimensionPixelSize(sizeRes)
            val side = minOf(bitmap.width, bitmap.height)
            val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
            val scaled = Bitmap.createScaledBitmap(square, size, size, filter)
            val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
            return result
        }

        @JvmStatic
        fun createRoundBitmap(context: Context, bitmap: Bitmap, sizeRes: Int, filter: Boolean): Bitmap =
            createAvatarBitmap(context, bitmap, sizeRes, filter)

        @JvmStatic
        fun scaleBitmap(context: Context, bitmap: Bitmap, sizeRes: Int, filter: Boolean): Bitmap =
            createAvatarBitmap(context, bitmap, sizeRes, filter)

        // Routes

        /** The route saved by RouteSession.saveToFile, or null when the file is missing or unreadable. */
        @JvmStatic
        fun loadRoute(file: File): RouteSession? = try {
            DataInputStream(FileInputStream(file)).use { input ->
                val version = input.readInt()
                if (version != 505897) return null
                val params: NavigationRoute = RoutePointCreator.readRouteFromStream(input, version.toLong()) ?: return null
                val json = ViewUtils.readString(input, version.toLong()) ?: return null
                val route = GLRoute.ParseFromJSON(json) ?: return null
                RouteSession(route, params)
            }
        } catch (e: Exception) {
            null
        }

        /**
         * The relation's track data as one track of its ways, from the geometry (GeoJSON LineString
         * or MultiLineString) the map data gives in the relation's JSON form; null when it has none.
         * The first array is the track data; withExtra asks for nothing more here.
         */
        @JvmStatic
        fun loadRelationCharts(activity: MainActivity, relation: GLMapRelation, withExtra: Boolean): Array<ByteArray>? {
            val geometry = JSONObject(relation.asJSON()).optJSONObject("geometry") ?: return null
            val coordinates = geometry.optJSONArray("coordinates") ?: return null
            val lines = if (geometry.optString("type") == "LineString") listOf(coordinates)
                else (0 until coordinates.length()).mapNotNull { coordinates.optJSONArray(it) }
            val segments = lines.map { line ->
                (0 until line.length()).map { i -> line.getJSONArray(i).let { TrackPoint(0, it.getDouble(1), it.getDouble(0)) } }
            }.filter { it.size >= 2 }
            if (segments.isEmpty()) return null
            return arrayOf(Common.trackBytes(segments))
        }

        /**
         * The classic bookmark markers: for every bookmark icon a marker in its colour and one in
         * grey for hidden bookmarks (styles come in pairs in icon order, named "style<id>"), then
         * the shared styles.
         */
        @JvmStatic
        fun buildMarkerStyles(activity: MainActivity, nightMode: Boolean, highContrast: Boolean): GLMapMarkerStyleCollection {
            val collection = GLMapMarkerStyleCollection()
            val outline = if (nightMode) 0xD0L else 0xFFFFFFD0L
            val anchor = Point(0, 6)
            val size = activity.resources.getDimension(R.dimen.one_dp)
            for ((index, icon) in MapIcons.icons.withIndex()) {
                val textColor = ViewUtils.textColorFor(icon.colorFor(highContrast).color)
                val textStyle = GLMapVectorStyle.createStyle(String.format(Locale.US,
                    "{text-color:#%08x;font-size:10;font-stroke-width:2pt;font-stroke-color:#%08x;text-priority:100;}", textColor, outline))
                for (hidden in listOf(false, true)) {
                    val bitmap = MapIcons.createMarkerBitmap(activity, MapIcon.bg_marker, size, size * 0.75f, index, hidden)
                    val image = GLMapMarkerImage("marker$index" + if (hidden) "-hidden" else "", bitmap)
                    val styleId = collection.addStyle(image, textStyle, anchor)
                    collection.setStyleName(styleId, String.format(Locale.US, "style%d", styleId))
                }
            }
            registerMarkerStyles(activity, collection)
            return collection
        }

        /** Adds the styles the bookmark style sheet names besides the bookmark styles: "cluster" and "hidden". */
        @JvmStatic
        fun registerMarkerStyles(activity: MainActivity, collection: GLMapMarkerStyleCollection) {
            val clusterParams = MapIcons.createIconParams(activity, iconScale = MarkerColor.entries.first().color)
            val cluster = collection.addStyle(GLMapMarkerImage(clusterParams.suffixName(MapIcon.cluster.name),
                MapIcons.loadIcon(activity, MapIcon.cluster, clusterParams)))
            collection.setStyleName(cluster, "cluster")
            val hiddenParams = MapIcons.createIconParams(activity, iconScale = MarkerColor.entries.last().color)
            val hidden = collection.addStyle(GLMapMarkerImage(hiddenParams.suffixName(MapIcon.bg_marker.name),
                MapIcons.loadIcon(activity, MapIcon.bg_marker, hiddenParams)))
            collection.setStyleName(hidden, "hidden")
        }

        /** A route along the relation (e.g. a hiking route), or null when it has no track data. */
        @JvmStatic
        fun loadRelationRoute(activity: MainActivity, relation: GLMapRelation?, followed: Boolean): RouteSession? {
            val data = loadRelationCharts(activity, relation ?: return null, false) ?: return null
            val route = Common.routeFromTrackData(data[0], null, followed) ?: return null
            return RouteSession(route, NavigationRoute(relation, followed))
        }


        /** A route point at the current location, or null without a fix. */
        @JvmStatic
        fun pointForLocation(update: LocationUpdate?, context: Context): RoutePoint? {
            val location = update?.location ?: return null
            return RoutePoint(location.latitude, location.longitude, context.getString(R.string.current_location), 0, true)
        }

        @JvmStatic
        fun routePointFor(update: LocationUpdate?, context: Context): RoutePoint? = pointForLocation(update, context)

        // Search history

        /**
         * Rebuilds a search query saved by SearchQuery.toJson from its JSON and its text: each part
         * takes its length of the text (parts are joined by single spaces).
         */
        @JvmStatic
        fun parseQuery(json: String?, text: String?): SearchQuery? {
            if (json == null || text == null) return null
            return try {
                val root = JSONObject(json)
                val parts = root.getJSONArray("p")
                val items = ArrayList<DisplayItem>()
                var start = 0
                for (i in 0 until parts.length()) {
                    val part = parts.getJSONObject(i)
                    val end = (start + part.getInt("l")).coerceAtMost(text.length)
                    val partText = text.substring(start.coerceAtMost(end), end)
                    start = end + 1
                    items.add(when (part.optInt("t")) {
                        2 -> MapItem(partText).also { it.values = jsonValues(part.getJSONObject("d")) }
                        1 -> categoryNamed(partText)?.let { CategoryItem(it) } ?: WordPart(partText)
                        else -> WordPart(partText)
                    })
                }
                SearchQuery(items).also { if (root.has("d")) it.description = root.getString("d") }
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parseSearchQuery(json: String?, text: String?): SearchQuery? = parseQuery(json, text)

        /** A search suggestion row: the query's text, or the given highlighted text, under the search icon. */
        @JvmStatic
        fun createListItem(context: Context, query: SearchQuery, title: CharSequence?): ListItem =
            ListItem(title = title ?: query.toText(), icon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_search))
                .also { it.extras.put(18, query) } // the query a tap on the row runs (ActionClickListener 7)

        @JvmStatic
        fun createSearchItem(context: Context, query: SearchQuery, title: CharSequence?): ListItem = createListItem(context, query, title)

        /** The row shown for obj (its properties: key 0 the name, key 4 category and distance from location). */
        @JvmStatic
        fun getVectorProperties(obj: globus.glmap.GLMapVectorObject, location: LocationUpdate?): ListItem = vectorObjectItem(obj, location)

        /** A search query that finds obj again: one map part showing title, holding its name ("n") and address names ("an"). */
        @JvmStatic
        fun buildSearchSettings(obj: globus.glmap.GLMapVectorObject, title: CharSequence?, subtitle: CharSequence?): SearchQuery {
            val locale = AppSettings.getLocaleSettings2()
            val item = MapItem(title?.toString() ?: "")
            val values = HashMap<String, Any>()
            obj.localizedName(locale)?.string?.let { values["n"] = it }
            values["an"] = globus.glsearch.GLSearch.LocalizedAddressNames(obj, locale).mapNotNull { it.string }
            item.values = values
            return SearchQuery(listOf(item)).also { if (subtitle != null) it.description = subtitle.toString() }
        }

        /**
         * A bookmark search row: the bookmark's name with the typed words (prepared with collator) in
         * bold, and its distance from location when known; null when the words do not match the name.
         */
        @JvmStatic
        fun createBookmarkItem(activity: MainActivity, bookmark: com.garvobex.galileo.models.ModelBookmark, collator: Long, words: Long, location: LocationUpdate?): ListItem? {
            val name = bookmark.name ?: return null
            val found = globus.glsearch.GLSearch.FindWords(collator, name, words) ?: return null
            val item = ListItem(title = found.getSpanned(ListItem.STYLE_NORMAL, ListItem.STYLE_BOLD, 33))
            // The bookmark a tap opens (ActionClickListener 7) and its place (the route point a pick gives).
            item.extras.put(13, bookmark.uuid); item.extras.put(15, bookmark.latitude); item.extras.put(16, bookmark.longitude)
            if (location != null) {
                val position = globus.glmap.MapGeoPoint(location.location.latitude, location.location.longitude)
                val target = globus.glmap.MapPoint(globus.glmap.MapGeoPoint(bookmark.latitude, bookmark.longitude))
                item.setSubtitle(app.map.UnitFormatter.formatLength(position.distanceToPoint(target)))
            }
            return item
        }

        /** The map object the offline search finds nearest to point, or null when there is none. */
        private fun objectAt(point: globus.glmap.MapGeoPoint, locale: globus.glmap.GLMapLocaleSettings): globus.glmap.GLMapVectorObject? {
            val search = globus.glsearch.GLSearch()
            search.setCenter(globus.glmap.MapPoint(point))
            search.setLocaleSettings(locale)
            search.setLimit(1)
            return search.search().toArray().firstOrNull()
        }

        /** The nearest map object's description (title and category); both null when nothing is found. */
        @JvmStatic
        fun findDescription(point: globus.glmap.MapGeoPoint, locale: globus.glmap.GLMapLocaleSettings): app.map.VectorObjectDescription =
            objectAt(point, locale)?.let { app.ui.details.describeVectorObject(it, locale) }
                ?: app.map.VectorObjectDescription(app.map.MapIcon.enumOrDefault("circle"), 0, null, null)

        /** The names of the place at point (tools.reverseGeocode): its name or address, then the next address line. */
        @JvmStatic
        fun lookupAddress(point: globus.glmap.MapGeoPoint, locale: globus.glmap.GLMapLocaleSettings): PlaceAddress =
            tools.reverseGeocode(point, locale).let { PlaceAddress(it.title, it.subtitle) }

        private fun jsonValues(json: JSONObject): HashMap<String, Any?> {
            val values = HashMap<String, Any?>()
            for (key in json.keys()) {
                val value = json.get(key)
                values[key] = if (value is JSONArray) (0 until value.length()).map { value.get(it) } else value
            }
            return values
        }

        private fun categoryNamed(name: String): globus.glsearch.GLSearchCategory? {
            val locale = AppSettings.getLocaleSettings()
            return GLSearchCategories.getShared().getStartedWith(arrayOf(name), locale)
                ?.firstOrNull { it.localizedName(locale)?.getString() == name }
        }

        /** The map icon named name, or null. */
        @JvmStatic
        fun findIcon(holder: DialogUtils?, name: String?): MapIcon? = MapIcon.values().firstOrNull { it.name == name }

        @JvmStatic
        fun getMapIcon(holder: DialogUtils?, name: String?): MapIcon = MapIcon.enumOrDefault(name)

        // Collections

        /** Deletes the bookmarks, tracks and sub-collections (with their contents) of collection uuid. */
        @JvmStatic
        fun deleteFolderContents(realm: Realm, uuid: String) {
            realm.where(ModelBookmark::class.java).equalTo("folderUuid", uuid).findAll().deleteAllFromRealm()
            realm.where(ModelTrack::class.java).equalTo("folderUuid", uuid).findAll().deleteAllFromRealm()
            for (folder in realm.where(ModelFolder::class.java).equalTo("folderUuid", uuid).findAll().toList()) {
                deleteFolderContents(realm, folder.uuid)
                folder.deleteFromRealm()
            }
        }

        // Text

        private val MARKDOWN = Regex("""\*\*(.+?)\*\*|\*(.+?)\*|\[(.+?)]\((.+?)\)""")

        /** Shows **bold**, *italic* and [links](url) of simple markdown text. */
        @JvmStatic
        fun formatMarkdown(text: CharSequence): CharSequence {
            val result = SpannableStringBuilder()
            var last = 0
            for (match in MARKDOWN.findAll(text)) {
                result.append(text, last, match.range.first)
                val start = result.length
                val (bold, italic, label, url) = match.destructured
                when {
                    bold.isNotEmpty() -> result.append(bold).setSpan(StyleSpan(Typeface.BOLD), start, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    italic.isNotEmpty() -> result.append(italic).setSpan(StyleSpan(Typeface.ITALIC), start, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    else -> result.append(label).setSpan(URLSpan(url), start, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                last = match.range.last + 1
            }
            result.append(text, last, text.length)
            return result
        }
    }
}
