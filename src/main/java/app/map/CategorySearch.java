package app.map;

import globus.glsearch.GLSearchCategories;
import globus.glsearch.GLSearchCategory;

import app.helpers.DialogUtils;
import app.ui.CloneableStyleSpan;
import app.ui.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests up to five search categories whose names start with the words typed so far.
 */
public final class CategorySearch extends y5.h_2 implements f6.p_2 {
    public final SearchRequest host;

    public CategorySearch(SearchRequest request, w5.e_2 completion) {
        super(completion);
        this.host = request;
    }

    @Override
    public final w5.e_2 a(Object obj, w5.e_2 completion) {
        return new CategorySearch(this.host, completion);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((CategorySearch) a((o6.v_2) obj, (w5.e_2) obj2)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object obj) {
        io.sentry.util.b_2.Z1(obj);
        List<SearchItem> list = (List<SearchItem>) this.host.settings.items;
        SearchRequest request = this.host;
        // Words from every WordPart are pooled, in item order, into one prefix list.
        ArrayList arrayList = new ArrayList();
        for (SearchItem searchItem : list) {
            // a chosen category already narrows the query, so no category suggestions
            if (searchItem instanceof CategoryItem) {
                return u5.n_2.c;
            }
            if (searchItem instanceof WordPart) {
                u5.j_2.K2(arrayList, ((WordPart) searchItem).words);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        GLSearchCategories sharedInstance = GLSearchCategories.getShared();
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        AppSettings appSettings = AppSettings.INSTANCE;
        // The lookup gets the locale from AppSettings along with the pooled words.
        GLSearchCategory[] startedWith = sharedInstance.getStartedWith(strArr, AppSettings.getLocaleSettings2());
        // No match yields a fresh empty list, not the early-return value above.
        if (startedWith == null) {
            return arrayList2;
        }
        for (GLSearchCategory gLSearchCategory : startedWith) {
            CloneableStyleSpan normalStyle = ListItem.STYLE_NORMAL;
            t5.p_2.l(gLSearchCategory);
            // Each suggestion is a query holding only that one category.
            SearchQuery searchQuery = new SearchQuery(io.sentry.util.b_2.m1(new CategoryItem(gLSearchCategory)));
            arrayList2.add(DialogUtils.createListItem(request.activity, searchQuery, null));
            if (arrayList2.size() >= 5) {
                break;
            }
        }
        return arrayList2;
    }
}
