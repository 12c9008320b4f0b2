package app.map;

import globus.glmap.GLMapVectorObjectList;
import globus.glsearch.GLSearch;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs a GLSearch query for the host. It creates the search from the host's settings around
 * host.location, caps it at 15 results, runs it synchronously and converts the objects it finds
 * with OnlineSearch.toSearchResults.
 */
public final class SearchResultsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnlineSearch host;

    public SearchResultsJob(OnlineSearch host) {
        this(host, null);
    }

    public SearchResultsJob(OnlineSearch host, Continuation continuation) {
        super(2, continuation);
        this.host = host;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new SearchResultsJob(host, continuation);
    }

    @Override
    public final Object invoke(Object object, Object continuation) {
        return ((SearchResultsJob) create((CoroutineScope) object,
                (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // 15 is passed to createSearch and also set again through setLimit, so both stay at the
        // same value.
        GLSearch search = host.settings.createSearch(host.location, 15, false);
        search.setLimit(15);
        // search() returns its results directly, so the whole query runs inside this coroutine
        // body.
        GLMapVectorObjectList items = search.search();
        Intrinsics.checkNotNullExpressionValue(items, "search(...)");
        return OnlineSearch.toSearchResults(host, items);
    }
}
