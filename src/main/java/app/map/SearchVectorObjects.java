package app.map;

import globus.glmap.GLMapVectorObjectList;
import globus.glsearch.GLSearch;

public final class SearchVectorObjects extends y5.h_2 implements f6.p_2 {
    public final SearchRequest host;

    public SearchVectorObjects(SearchRequest request, w5.e_2 completion) {
        super(completion);
        this.host = request;
    }

    @Override
    public final w5.e_2 a(Object obj, w5.e_2 completion) {
        return new SearchVectorObjects(this.host, completion);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((SearchVectorObjects) a((o6.v_2) obj, (w5.e_2) obj2)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object obj) {
        io.sentry.util.b_2.Z1(obj);
        // Same search as SearchVectorObjectsOrSkip, but with object type 1 and no skip when a
        // category is chosen. Results are capped at 15.
        GLSearch search = this.host.settings.createSearch(this.host.location, 3, false);
        search.setLimit(15);
        search.setObjectTypes(1);
        GLMapVectorObjectList lResults = search.search();
        t5.p_2.p(lResults, "search(...)");
        return SearchRequest.toSearchResults(this.host, lResults);
    }
}
