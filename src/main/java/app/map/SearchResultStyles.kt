package app.map

import app.location.LocationUpdate
import app.ui.ListItem
import app.ui.details.vectorObjectItem
import app.utils.DialogUtils
import app.utils.ViewUtils
import com.garvobex.galileo.MainActivity
import globus.glmap.GLMapVectorCascadeStyle
import globus.glmap.GLMapVectorObject
import globus.glsearch.GLSearchCategory
import java.util.WeakHashMap

// What OnlineSearch reads from the activity to style and list search results: the night mode and
// map options the cached result style was built for, the style itself, and category colours.

private class SearchStyleState {
    var nightMode: Boolean? = null
    var options: Set<String>? = null
    var style: GLMapVectorCascadeStyle? = null
}

private val searchStyleStates = WeakHashMap<MainActivity, SearchStyleState>()
private val MainActivity.searchStyleState: SearchStyleState get() = searchStyleStates.getOrPut(this) { SearchStyleState() }

internal val MainActivity.isNightMode: Boolean get() = ViewUtils.isDarkMode(this)

/** The night mode the cached search result style was built for. */
internal var MainActivity.pendingRedirect: Boolean?
    get() = searchStyleState.nightMode
    set(value) { searchStyleState.nightMode = value }

/** The map options the cached search result style was built for. */
internal var MainActivity.pendingUris: Set<String>?
    get() = searchStyleState.options
    set(value) { searchStyleState.options = value }

/** The cached search result style, null until built. */
internal var MainActivity.alternateStyle: GLMapVectorCascadeStyle?
    get() = searchStyleState.style
    set(value) { searchStyleState.style = value }

/** The style the map is drawn with. */
internal fun MainActivity.getMapStyle(): GLMapVectorCascadeStyle = getAlternateStyle()

internal fun MainActivity.categoryColors(category: GLSearchCategory): MarkerColor = MapIcons.categoryColor(category)

/** The object's search result row, with its distance from [location] when known. */
internal fun GLMapVectorObject.toListItem(location: LocationUpdate?): ListItem = DialogUtils.vectorObjectItem(this, location)

/** The name a result row shows: its title, or its subtitle when it has no title. */
internal fun GLMapVectorObject.displayName(title: CharSequence?, subtitle: CharSequence?): CharSequence? =
    if (title.isNullOrEmpty()) subtitle else title
