/*
 * A coroutine body that runs a nearby search near the online search's location and returns the
 * results as a list. The search runs only when the query settings contain a WordPart; otherwise
 * the result is an empty list. When the settings also contain a road part, results are sorted with
 * a native numeric collator.
 */
package app.map;

import globus.glmap.GLMapVectorObjectList;
import globus.glsearch.GLSearch;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import app.settings.FunctionComparator;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.utils.ViewUtils;

public final class NearbySearchAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final OnlineSearch onlineSearch;

    public NearbySearchAction(OnlineSearch onlineSearch) {
        this(onlineSearch, null);
    }

    public NearbySearchAction(OnlineSearch onlineSearch, Continuation callback) {
        super(2, callback);
        this.onlineSearch = onlineSearch;
    }

    @Override
    public final Continuation create(Object value, Continuation callback) {
        return new NearbySearchAction(this.onlineSearch, callback);
    }

    @Override
    public final Object invoke(Object scope, Object callback) {
        // Each call builds a fresh instance bound to the given continuation and runs the body
        // right away. The body has no suspension points, so the list is returned directly.
        return ((NearbySearchAction)this.create((CoroutineScope)scope, (Continuation)callback)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);

        OnlineSearch onlineSearch = this.onlineSearch;
        // This scans for the first WordPart in settings.parts; wordPart stays null when there is
        // none.
        Iterator iterator = ((Iterable) onlineSearch.settings.parts).iterator();

        Object wordPart;
        while (true) {
            if (iterator.hasNext()) {
                Object part = iterator.next();
                if (!(part instanceof WordPart)) {
                    continue;
                }

                wordPart = part;
                break;
            }

            wordPart = null;
            break;
        }

        List list;
        if (wordPart != null) {
            SearchQuery settings = onlineSearch.settings;
            // The search is capped at 15 results and limited to one object type before it runs
            // synchronously.
            GLSearch search = settings.buildSearch(onlineSearch.location, 4, false);
            search.setLimit(15);
            search.setObjectTypes(1);
            GLMapVectorObjectList objects = search.search();
            Intrinsics.checkNotNullExpressionValue(objects, "search(...)");
            list = OnlineSearch.toSearchResults(onlineSearch, objects);
            if (settings.hasRoadPart()) {
                // A zero handle means no collator was created, and the results are left in search
                // order.
                long collator = GLSearch.CreateNumericCollator();
                if (collator != 0L) {
                    SearchResultComparator comparator = new SearchResultComparator(collator);
                    CollectionsKt.sortWith(list, new FunctionComparator(comparator, 4));
                    // The native collator is released after sorting, since it is used only for
                    // this one sort.
                    GLSearch.DestroyCollator(collator);
                }
            }
        } else {
            list = EmptyList.INSTANCE;
        }
        return list;
    }
}
