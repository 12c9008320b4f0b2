package app.map;

import globus.glmap.GLMapVectorObjectList;
import globus.glsearch.GLSearch;

public final class SearchResultsJob extends y5.h_2 implements f6.p_2 {
    public final OnlineSearch host;

    public SearchResultsJob(OnlineSearch host, w5.e_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final w5.e_2 a(Object object, w5.e_2 continuation) {
        return new SearchResultsJob(host, continuation);
    }

    @Override
    public final Object g(Object object, Object continuation) {
        return ((SearchResultsJob) a((o6.v_2) object,
                (w5.e_2) continuation)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object result) {
        io.sentry.util.b_2.Z1(result);
        // Searches around host.location with 15 passed both to createSearch and as the limit, so
        // at most 15 objects reach toSearchResults.
        GLSearch search = host.settings.createSearch(host.location, 15, false);
        search.setLimit(15);
        GLMapVectorObjectList items = search.search();
        t5.p_2.p(items, "search(...)");
        return OnlineSearch.toSearchResults(host, items);
    }
}
