package app.ui.details

import app.map3.MapFragment
import com.garvobex.galileo.MainActivity
import globus.glmap.GLMapRelation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ObjectLoadJob(private val mapFragment: MapFragment,
                    private val activity: MainActivity,
                    private val relation: GLMapRelation) {

    suspend fun load() {
        // The relation is loaded on the IO dispatcher; showing details then resumes on the
        // caller's context.
        val obj = withContext(Dispatchers.IO) {
            loadRelationObject(activity, relation)
        }

        mapFragment.showObjectDetails(obj, 0, false)
    }

}
