package app.boarding

import app.map2.RelationChartsLoader
import com.garvobex.galileo.MainActivity
import globus.glmap.GLMapRelation
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal suspend fun loadRelationDetails(
    fragment: MapBaseFragment,
    activity: MainActivity,
    relation: GLMapRelation,
    mode: Int,
) {
    // RelationChartsLoader is constructed on the e0_2.a context. Its result is shown after
    // returning to the caller's context.
    val selection = withContext(Dispatchers.Default) {
        RelationChartsLoader(activity, relation)
    }
    fragment.showObjectDetails(selection, mode, false)
}
