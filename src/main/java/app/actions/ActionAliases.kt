package app.actions

import android.net.Uri
import app.boarding.BaseListFragment
import app.map.importFiles
import app.map2.TrackChartsKey
import app.map2.TrackChartsLoader
import app.ui.CellAdapter
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelTrack
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Names the Kotlin callers of this package use for classes it holds under other names.

/** The Play Billing and server-state controller. */
typealias BillingController = AppInitializer

/** Result of the delete/track/update dialogs. */
typealias TrackResultListener = DialogResultListener

typealias DeviceInfo = UpdateStateDeviceInfo
typealias UpdateRequest = UpdateStateRequest
typealias UpdateResponse = UpdateStateResponse
typealias UpdateResponseCallback = NetworkResponseCallback
typealias PurchaseRecord = PurchaseHistoryItem

typealias ActivityCallback = MainActivityCallback
typealias ActivityDialogListener = DialogClickListener
typealias DialogListener = DialogDismissListener
typealias MainActivityTask = MainActivityAction

/** The list's adapter, under the name ActionLambda's settings kinds use. */
fun BaseListFragment.requestNavigationMode(): CellAdapter = adapter

/** Redraws the row with layout id [layoutId] (see CellAdapter.refreshLayout). */
fun CellAdapter.refreshRow(layoutId: Int) = refreshLayout(layoutId)

/** The coroutine that imports the backup files [uris] once the storage permission is granted. */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun ImportBackupLambda(uris: Set<*>, activity: MainActivity, completion: Continuation<*>?): suspend CoroutineScope.() -> Unit =
    { importFiles(uris as Set<Uri>, activity) }

/** The coroutine that opens [track] on the map: its chart data is read off the main thread first. */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun OpenTrackLambda(activity: MainActivity, track: ModelTrack, completion: Continuation<*>?): suspend CoroutineScope.() -> Unit = {
    val uuid = track.uuid
    val selection = withContext(Dispatchers.IO) {
        (TrackChartsLoader(uuid, track, null) as suspend CoroutineScope.() -> TrackChartsKey)(this)
    }
    withContext(Dispatchers.Main) { activity.mapFragment.openObject(selection, 2, true) }
}
