package app.map;

import globus.glmap.GLMapVectorObjectList;
import globus.glsearch.GLSearch;

public final class SearchVectorObjectsOrSkip extends y5.h_2 implements f6.p_2 {
    public final SearchRequest host;

    public SearchVectorObjectsOrSkip(SearchRequest request, w5.e_2 completion) {
        super(completion);
        this.host = request;
    }

    @Override
    public final w5.e_2 a(Object obj, w5.e_2 completion) {
        return new SearchVectorObjectsOrSkip(this.host, completion);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((SearchVectorObjectsOrSkip) a((o6.v_2) obj, (w5.e_2) obj2)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object obj) {
        io.sentry.util.b_2.Z1(obj);
        SearchRequest request = this.host;
        Object result;
        // When a category is already chosen, this returns u5.n_2.c without searching, as
        // CategorySearch does.
        if (request.settings.findCategory() != null) {
            result = u5.n_2.c;
        } else {
            // Otherwise it searches using the request's location and object type 2, capped at 15
            // results.
            GLSearch search = request.settings.createSearch(request.location, 3, false);
            search.setLimit(15);
            search.setObjectTypes(2);
            GLMapVectorObjectList lResults = search.search();
            t5.p_2.p(lResults, "search(...)");
            result = SearchRequest.toSearchResults(request, lResults);
        }
        return result;
    }
}
