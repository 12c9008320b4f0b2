package app.map

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Runs one of the search jobs (CategorySearch, HistorySearch ... : suspend blocks of the scope,
 * written as SuspendLambda classes) in the calling coroutine and returns its result list.
 */
@Suppress("UNCHECKED_CAST")
internal suspend operator fun Function2<Any?, Any?, Any?>.invoke(): List<*> =
    coroutineScope { (this@invoke as suspend CoroutineScope.() -> List<*>)(this) }
