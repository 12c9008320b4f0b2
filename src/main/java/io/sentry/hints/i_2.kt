package io.sentry.hints

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Path
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.method.TransformationMethod
import android.view.inputmethod.InputConnection
// import androidx.activity.h_2
import androidx.core.widget.NestedScrollView
import androidx.emoji2.text.EmojiSpan as a0_2
import androidx.emoji2.text.EmojiCompat as m_2
import androidx.fragment.app.FragmentResultListener as q0_2
import app.map2.TrackChartsKey as TrackChartData
import app.map2.TrackChartsLoader
import app.dialogs.NewCollectionDialogFragment as NewCollectionDialog
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.ChartsHelper
import com.google.gson.internal.LinkedTreeMap as n_2
import com.google.gson.internal.ObjectConstructor as o_2
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
/* import encoding.EncodedWriter
import encoding.ValueEncoder
import geo.MapCenter */
import globus.glmap.GLMapInfo
import globus.glmap.GLMapManager
import globus.glmap.MapPoint
import io.realm.RealmModel
/* import io.realm.internal.p_2
import io.realm.internal.q_2
import io.realm.internal.s_2
import io.realm.s0_2 */
import app.utils.ViewUtils
/* import listeners.ItemListener
import regex.RegexLiteral
import screens.ActivityTask
import screens.MapDownloadFragment
import screens.MapScreen
import screens.StartFragment
import scroll.ScrollCallback */
import kotlinx.coroutines.CoroutineScope
import java.util.TreeMap
import java.util.TreeSet

/** Shared callback implementation; [c] selects the behavior of each instance. */
public
open class i_2(@JvmField var c: Int, o: Any?) :
    /* ItemListener,
    ScrollCallback, */
    o_2<Any> /*,
    p_2<q_2>,
    ValueEncoder */ {

    constructor() : this(4, null)

    constructor(c: Int) : this(c, null)

    // Kinds without their own behavior fall back to 1; the second argument is not used.
    constructor(c: Int, ignored: Int) : this(
        when (c) {
            // For example, c = 5 becomes 1, while c = 21 stays 21.
            2, 3, 12, 13, 16, in 20..29 -> c
            else -> 1
        },
        null,
    )

    /* public
    override fun a(o: Any?, i: EncodedWriter) {
        when (c) {
            0 -> {
                o as RegexLiteral
                // An empty pattern is written as "(?:)" because "//" would read as a JavaScript
                // line comment. Slashes are escaped so they don't end the literal: pattern "a/b"
                // with flags "g" gives /a\/b/g.
                i.write("/" + (if (o.pattern == "") "(?:)" else o.pattern.replace("/", "\\/")) + "/" + o.flags)
            }
            1 -> {
                h_2.C(o)
                // Kind 1 never writes anything and always ends by throwing.
                throw NullPointerException()
            }
            else -> {
                h_2.C(o)
                // Every other kind writes the word undefined, whatever the value.
                i.write("undefined")
            }
        }
    }

    public
    override fun b(q: q_2, o: Any?) {
        (((q as s_2).b as s0_2).h(o as RealmModel, null))
    } */

    public
    override fun construct(): Any {
        return when (c) {
            // TreeSet and TreeMap need mutually comparable keys, or inserting throws
            // ClassCastException.
            7 -> TreeSet<Any>()
            8 -> java.util.ArrayDeque<Any>()
            9 -> java.util.concurrent.ConcurrentSkipListMap<Any, Any>()
            10 -> TreeMap<Any, Any>()
            else -> n_2<Any, Any>(true)
        }
    }

    public
    open fun e(filters: Array<InputFilter>?): Array<InputFilter>? {
        return filters
    }

    @Throws(PackageManager.NameNotFoundException::class)
    public
    open fun g(manager: PackageManager, packageName: String): Array<Signature>? {
        // Throws NameNotFoundException when the package isn't installed. The returned array may be
        // null.
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    public
    fun i(view: NestedScrollView) {
    }

    public
    open fun j(): Boolean {
        return false
    }

    public
    fun k() {
    }

    public
    open fun l(b: Boolean) {
    }

    public
    open fun m(b: Boolean) {
    }

    public
    fun n(i: Int, t: Any?) {
    }

    public
    open fun o() {
        return
    }

    /* public
    open fun p(mainActivity: MainActivity) {
        when (c) {
            27 -> {
                var current: GLMapInfo? = null
                var closest: GLMapInfo? = null
                val lastFix = mainActivity.state().lastFix
                // Without a fix, no map is looked up and the maps screen is shown.
                if (lastFix != null) {
                    val location = lastFix.location
                    val point = MapPoint.CreateFromGeoCoordinates(
                        location.latitude,
                        location.longitude,
                    )
                    val availableMaps: Array<GLMapInfo>? = GLMapManager.MapsAtPoint(point)
                    MapScreen.pendingCenter = MapCenter(
                        location.latitude,
                        location.longitude,
                        8.0,
                    )
                    if (!availableMaps.isNullOrEmpty()) {
                        // current is the first map covering the fix. closest is the first of them
                        // with data on disk.
                        current = availableMaps.first()
                    }
                    if (availableMaps != null) {
                        for (map in availableMaps) {
                            if (map.getSizeOnDisk(1) > 0L) {
                                closest = map
                                break
                            }
                        }
                    }
                }

                // Offer a download only when a map covers the fix and none of the covering maps
                // has data on disk.
                if (closest == null && current != null) {
                    val fragment = MapDownloadFragment()
                    val bundle = Bundle()
                    bundle.putLong("map_id", current.mapID)
                    fragment.arguments = bundle
                    mainActivity.pushFragment(fragment)
                } else {
                    val app = mainActivity.application as GalileoApp
                    val showMapsFragment = ActivityTask(mainActivity, 1)
                    // Posted to the main handler, so it runs after this call returns.
                    app.mainHandler().post(showMapsFragment)
                }
            } else -> {
                // Kinds other than 27 choose between the pager screen and the start screen.
                if (ViewUtils.hasLocationPermission(mainActivity)) {
                    val app = mainActivity.application as GalileoApp
                    val showPagerFragment = ActivityTask(mainActivity, 2)
                    app.mainHandler().post(showPagerFragment)
                } else {
                    mainActivity.pushFragment(StartFragment())
                }
            }
        }
    }
    */

    public
    open fun r(method: TransformationMethod?): TransformationMethod? {
        return method
    }

    companion object {
        @JvmField
        var d: i_2? = null

        /** Returns the chart data of [track], reusing the cached charts when they belong to it. */
        @JvmStatic
        public
        suspend fun c(activity: MainActivity, track: ModelTrack): TrackChartData? {
            val uuid = track.uuid
            // Cached charts are reused only when they belong to this track and their helper still
            // exists.
            val chartData = if (activity.state().chartsTrackUuid == uuid) {
                val state = activity.state()
                val helper = ChartsHelper.find(state.chartsKey)
                if (helper != null) TrackChartData(track, null, helper) else null
            } else {
                null
            }
            if (chartData == null) {
                // Without a cache hit, the data is loaded on the background dispatcher.
                return withContext(Dispatchers.IO) {
                    loadTrackChartData(uuid, track).also { activity.state().remember(uuid, it.charts) }
                }
            }
            return chartData
        }

        @JvmStatic
        public
        fun f(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        /**
         * Deletes around the cursor, widening the range over whole emoji spans.
         * Returns true only when emoji spans were found and deleted.
         */
        @JvmStatic
        public
        fun h(
            connection: InputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean,
        ): Boolean {
            // Static read kept for its class-initialization side effect.
            m_2.isConfigured()
            var deleted = false
            // Null arguments, negative lengths or an active selection delete nothing and return
            // false.
            if (editable != null && connection != null && beforeLength >= 0 && afterLength >= 0) {
                var selectionStart = Selection.getSelectionStart(editable)
                var selectionEnd = Selection.getSelectionEnd(editable)
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    var end: Int
                    if (inCodePoints) {
                        // Walks back by code points; a broken surrogate pair gives -1.
                        var remainingBefore = Math.max(beforeLength, 0)
                        // Example: for "a😀" (3 chars) with the cursor at 3 and beforeLength 1, the
                        // surrogate pair counts as one code point and the start becomes 1.
                        val startLimit = editable.length
                        selectionStart = run backward@{
                            if (selectionStart >= 0 && startLimit >= selectionStart && remainingBefore >= 0) {
                                var waitingForHigh = false
                                while (true) {
                                    if (remainingBefore == 0) {
                                        return@backward selectionStart
                                    }
                                    if (--selectionStart < 0) {
                                        // Reaching the start of the text gives 0, or -1 if a low
                                        // surrogate is left without its high one.
                                        return@backward if (waitingForHigh) -1 else 0
                                    }
                                    val ch = editable[selectionStart]
                                    if (waitingForHigh) {
                                        if (!Character.isHighSurrogate(ch)) {
                                            return@backward -1
                                        }
                                        remainingBefore--
                                        waitingForHigh = false
                                    } else if (!Character.isSurrogate(ch)) {
                                        remainingBefore--
                                    } else if (Character.isHighSurrogate(ch)) {
                                        // A high surrogate with no low surrogate after it is
                                        // unpaired.
                                        return@backward -1
                                    } else {
                                        waitingForHigh = true
                                    }
                                }
                            }
                            -1
                        }
                        // Walks forward by code points; a broken surrogate pair gives -1.
                        var remainingAfter = Math.max(afterLength, 0)
                        val endLimit = editable.length
                        end = run forward@{
                            if (selectionEnd >= 0 && endLimit >= selectionEnd && remainingAfter >= 0) {
                                var waitingForLow = false
                                while (true) {
                                    if (remainingAfter == 0) {
                                        return@forward selectionEnd
                                    }
                                    // Reaching the end of the text clamps to its length, unless a
                                    // high surrogate is still waiting for its low one.
                                    if (selectionEnd >= endLimit) {
                                        return@forward if (waitingForLow) -1 else endLimit
                                    }
                                    val ch = editable[selectionEnd]
                                    if (waitingForLow) {
                                        if (!Character.isLowSurrogate(ch)) {
                                            return@forward -1
                                        }
                                        remainingAfter--
                                        selectionEnd++
                                        waitingForLow = false
                                    } else if (!Character.isSurrogate(ch)) {
                                        remainingAfter--
                                        selectionEnd++
                                    } else if (Character.isLowSurrogate(ch)) {
                                        return@forward -1
                                    } else {
                                        selectionEnd++
                                        waitingForLow = true
                                    }
                                }
                            }
                            -1
                        }
                        // Around a broken surrogate pair nothing is deleted.
                        if (selectionStart == -1 || end == -1) {
                            return deleted
                        }
                    } else {
                        // Counts chars and clamps to the text. For example, cursor 2 with
                        // beforeLength 5 gives start 0.
                        selectionStart = Math.max(selectionStart - beforeLength, 0)
                        end = Math.min(selectionEnd + afterLength, editable.length)
                    }
                    val spans = editable.getSpans(selectionStart, end, a0_2::class.java)
                    // With no such span in range, nothing is deleted and false is returned.
                    if (spans != null && spans.isNotEmpty()) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            // Widens the range to cover whole spans, so no partial emoji remains.
                            // A range of 4..5 with a span at 3..7 deletes 3..7.
                            selectionStart = Math.min(spanStart, selectionStart)
                            end = Math.max(spanEnd, end)
                        }
                        // Clamps keep the delete within the current text.
                        val deleteStart = Math.max(selectionStart, 0)
                        val deleteEnd = Math.min(end, editable.length)
                        // The batch edit makes the input connection see the delete as one change.
                        connection.beginBatchEdit()
                        editable.delete(deleteStart, deleteEnd)
                        connection.endBatchEdit()
                        deleted = true
                    }
                }
            }
            return deleted
        }

        @JvmStatic
        public
        fun q(activity: MainActivity, folderUuid: String?, listener: q0_2) {
            val dialog = NewCollectionDialog()
            val bundle = Bundle()
            // Without a folder, the bundle stays empty.
            if (folderUuid != null) {
                bundle.putString("folderUuid", folderUuid)
            }
            dialog.arguments = bundle
            val fragments = activity.supportFragmentManager
            fragments.setFragmentResultListener("NewCollection", activity, listener)
            dialog.show(fragments, dialog.tag)
        }
    }
}

/** The chart data of track (by uuid), as TrackChartsLoader loads it. */
private suspend fun CoroutineScope.loadTrackChartData(uuid: String, track: ModelTrack): TrackChartData =
    (TrackChartsLoader(uuid, track, null) as suspend CoroutineScope.() -> TrackChartData)(this)
