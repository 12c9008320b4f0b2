/*
 * Loads the selected relation's charts with RelationChartsLoader on the IO dispatcher, then passes
 * the resulting RelationChartsKey to updateSelection; the selection must be a RelationChartsKey or
 * the cast throws.
 */
package app.ui.details

import com.garvobex.galileo.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.map2.RelationChartsKey
import app.map2.RelationChartsLoader

suspend fun RelationDetails.loadRelation(activity: MainActivity) {
    val relation = (selection as RelationChartsKey).relation
    val loaded = withContext(
        Dispatchers.IO,
        RelationChartsLoader(activity, relation, null) as suspend CoroutineScope.() -> RelationChartsKey
    )
    updateSelection(loaded)
}
