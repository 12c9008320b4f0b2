/*
 * Coroutine body that runs the same kind of local search as SearchVectorObjects, but for object
 * type 2. The search is built from the host's query settings around host.location, limited to 15
 * hits, and its hits are converted with OnlineSearch.toSearchResults. It runs in one step with no
 * suspension point.
 */
package app.map;

import globus.glmap.GLMapVectorObjectList;
import globus.glsearch.GLSearch;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class SearchVectorObjectsOrSkip extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnlineSearch host;

    public SearchVectorObjectsOrSkip(OnlineSearch request) {
        this(request, null);
    }

    public SearchVectorObjectsOrSkip(OnlineSearch request, Continuation completion) {
        super(2, completion);
        this.host = request;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SearchVectorObjectsOrSkip(this.host, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SearchVectorObjectsOrSkip) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        OnlineSearch request = this.host;
        Object result;
        // When a category is already chosen, this returns EmptyList.INSTANCE without searching, as
        // CategorySearch does.
        if (request.settings.findCategory() != null) {
            result = EmptyList.INSTANCE;
        } else {
            // Same createSearch arguments as SearchVectorObjects, so both searches start from one
            // query and location.
            GLSearch search = request.settings.createSearch(request.location, 3, false);
            // At most 15 hits, the same cap as the type 1 search.
            search.setLimit(15);
            // Type 2 is the only difference from SearchVectorObjects.
            search.setObjectTypes(2);
            // Runs to completion before returning, so the calling thread is held for the whole
            // search.
            GLMapVectorObjectList lResults = search.search();
            Intrinsics.checkNotNullExpressionValue(lResults, "search(...)");
            // toSearchResults receives the host as well as the hits.
            result = OnlineSearch.toSearchResults(request, lResults);
        }
        return result;
    }
}
