/*
 * Fills the loader's vector list. Local data is read in the caller's context and online data on
 * Dispatchers.Default. Each vector object is post-processed before the list is stored, and then
 * the callback runs.
 */
package app.map

import globus.glmap.GLMapVectorObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadVectorObjectsJob(private val loader: VectorObjectsLoader, private val callback: () -> Unit) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val vectors = if (!loader.online) loader.localData() else withContext(Dispatchers.Default) {
            loader.onlineData()
        }

        // A null result skips post-processing and is stored as null.
        vectors?.forEach {
            if (it is GLMapVectorObject) {
                loader.finalizePostProcessing(it, loader.activity)
            }
        }
        loader.vectors = vectors

        callback()
    }
}
