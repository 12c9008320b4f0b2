/*
 * Coroutine body that runs a GLSearch built from the host's query settings around host.location,
 * asking only for object type 1. The hits are converted into result rows by
 * OnlineSearch.toSearchResults. The body runs in one step, with no suspension point.
 */
package app.map;

import globus.glmap.GLMapVectorObjectList;
import globus.glsearch.GLSearch;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class SearchVectorObjects extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnlineSearch host;

    public SearchVectorObjects(OnlineSearch request) {
        this(request, null);
    }

    public SearchVectorObjects(OnlineSearch request, Continuation completion) {
        super(2, completion);
        this.host = request;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SearchVectorObjects(this.host, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SearchVectorObjects) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // The 3 and false are passed to createSearch as given; the limit and type filter are set
        // before running.
        GLSearch search = this.host.settings.createSearch(this.host.location, 3, false);
        // At most 15 objects come back.
        search.setLimit(15);
        // Type 1 here, while SearchVectorObjectsOrSkip asks for type 2 with the same limit.
        search.setObjectTypes(1);
        // search() returns only once the results are ready, so this body holds its thread for the
        // whole search.
        GLMapVectorObjectList lResults = search.search();
        Intrinsics.checkNotNullExpressionValue(lResults, "search(...)");
        return OnlineSearch.toSearchResults(this.host, lResults);
    }
}
