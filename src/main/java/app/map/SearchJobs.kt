package app.map

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Runs one of the search jobs (CategorySearch, HistorySearch ... : suspend blocks of the scope,
 * written as SuspendLambda classes) in the calling coroutine and returns its result list.
 */
@Suppress("UNCHECKED_CAST")
internal suspend operator fun Function2<Any?, Any?, Any?>.invoke(): List<*> =
    coroutineScope { (this@invoke as suspend CoroutineScope.() -> List<*>)(this) }

/**
 * Runs the search off the main thread: a submitted search (forceRefresh) the full search, else the
 * suggestions. Its results are kept and [done] runs on the main thread, unless it was cancelled
 * (running set) meanwhile.
 */
fun OnlineSearch.runSearch(done: () -> Unit) {
    scope.launch {
        val list = if (forceRefresh) searchCoroutine() else interleaveResults()
        if (list != null && !running.get()) {
            android.os.Handler(android.os.Looper.getMainLooper()).post { results = list; done() }
        }
    }
}
