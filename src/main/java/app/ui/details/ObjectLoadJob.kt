/*
 * Loads the chart data for one map relation away from the main thread and hands the result to the
 * map fragment's details view. The load runs on the IO dispatcher, and the details call runs only
 * after that load returns.
 */
package app.ui.details

import app.map3.MapFragment
import com.garvobex.galileo.MainActivity
import globus.glmap.GLMapRelation
import app.map2.RelationChartsKey
import app.map2.RelationChartsLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ObjectLoadJob(private val mapFragment: MapFragment,
                    private val activity: MainActivity,
                    private val relation: GLMapRelation) {

    suspend fun load() {
        // The loader is called as a suspending function with the IO scope as its receiver, so the
        // caller is suspended until it returns its RelationChartsKey.
        val obj = withContext(Dispatchers.IO) {
            (RelationChartsLoader(activity, relation, null) as suspend CoroutineScope.() -> RelationChartsKey).invoke(this)
        }

        // After withContext returns, this runs back on the caller's dispatcher, not on IO.
        mapFragment.showObjectDetails(obj, 0, false)
    }

}
