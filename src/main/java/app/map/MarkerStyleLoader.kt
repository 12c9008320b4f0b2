/*
 * Rebuilds the marker styling of a map state. The marker style collection is built on the Default
 * dispatcher, and a cascade style string is formatted with a text color chosen for night or day.
 * Both are stored in mapState before each subscriber is called with them.
 */
package app.map

import com.garvobex.galileo.MainActivity
import globus.glmap.GLMapMarkerStyleCollection
import globus.glmap.GLMapVectorCascadeStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.utils.ViewUtils

suspend fun loadMarkerStyles(mode: Int, isNightStyle: Boolean, mapState: MapState,
                             isVisible: Boolean, subscribers: List<(GLMapVectorCascadeStyle, GLMapMarkerStyleCollection?) -> Unit>,
                             activity: MainActivity) {

    // The MarkerStyleBuilder runs as the withContext block; its result may be null and is stored
    // and passed on as it is.
    @Suppress("UNCHECKED_CAST") val markerStyles = withContext(Dispatchers.Default, MarkerStyleBuilder(activity, mode, isNightStyle, isVisible, null) as suspend CoroutineScope.() -> GLMapMarkerStyleCollection?)
    val isHex = if (isNightStyle) 0xFF000000.toInt() else -1
    // Modes 1 and 2 get the same string, which adds a node[text] label rule; other modes omit that
    // rule. %08x prints the color as eight hex digits, so a color of -1 would print as ffffffff.
    val vCs = if (1 != mode) {
        if (2 == mode) {
            String.format("node[style=0]{icon-image:style0;}node[text]{text:eval(tag(text));}node[style]{icon-image:eval(style.tag(style));}node[count]{icon-image:cluster; text:eval(tag(count)); text-color:#%08x; font-weight:bold; font-size:10; text-allow-overlap:1;}node[count>=100]{text:99+;}node[hidden]{icon-image:hidden; text:none;}", ViewUtils.textColorFor(isHex))
        } else {
            String.format("node[style=0]{icon-image:style0;}node[style]{icon-image:eval(style.tag(style));}node[count]{icon-image:cluster; text:eval(tag(count)); text-color:#%08x; font-weight:bold; font-size:10; text-allow-overlap:1;}node[count>=100]{text:99+;}node[hidden]{icon-image:hidden; text:none;}", ViewUtils.textColorFor(isHex))
        }
    } else {
        String.format("node[style=0]{icon-image:style0;}node[text]{text:eval(tag(text));}node[style]{icon-image:eval(style.tag(style));}node[count]{icon-image:cluster; text:eval(tag(count)); text-color:#%08x; font-weight:bold; font-size:10; text-allow-overlap:1;}node[count>=100]{text:99+;}node[hidden]{icon-image:hidden; text:none;}", ViewUtils.textColorFor(isHex))
    }

    // The !! throws if createStyle returns null, and mapState has not yet been changed at that
    // point.
    val create = GLMapVectorCascadeStyle.createStyle(vCs)!!
    mapState.vectorStyle = create
    mapState.markerStyles = markerStyles
    // items is reset to null, and subscribers run only after every field is set, so they read the
    // new values.
    mapState.items = null
    mapState.mode = mode
    mapState.isNightStyle = isNightStyle
    mapState.isVisible = isVisible

    subscribers.forEach { subscriber ->
        subscriber(create, markerStyles)
    }
}
