/*
 * Runs a RelationChartsLoader for the relation on Dispatchers.Default and hands its
 * RelationChartsKey to fragment.showObjectDetails with the given mode and false.
 */
package app.boarding

import app.map2.RelationChartsKey
import app.map2.RelationChartsLoader
import kotlinx.coroutines.CoroutineScope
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
    @Suppress("UNCHECKED_CAST")
    val selection = withContext(Dispatchers.Default, RelationChartsLoader(activity, relation, null) as suspend CoroutineScope.() -> RelationChartsKey)
    fragment.showObjectDetails(selection, mode, false)
}
