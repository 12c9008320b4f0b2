/*
 * Coroutine body that suggests search categories whose names begin with the words typed so far, as
 * up to five list rows. It scans host.settings.parts: any CategoryItem ends the work with an empty
 * list, while each WordPart adds its words. The collected words go to the shared
 * GLSearchCategories together with the locale from AppSettings. Each returned category is wrapped
 * in a one-item SearchQuery and turned into a row by DialogUtils.createListItem.
 */
package app.map;

import globus.glsearch.GLSearchCategories;
import globus.glsearch.GLSearchCategory;

import app.utils.DialogUtils;
import app.ui.CloneableStyleSpan;
import app.ui.ListItem;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class CategorySearch extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnlineSearch host;

    public CategorySearch(OnlineSearch request) {
        this(request, null);
    }

    public CategorySearch(OnlineSearch request, Continuation completion) {
        super(2, completion);
        this.host = request;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new CategorySearch(this.host, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CategorySearch) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        List<DisplayItem> list = this.host.settings.parts;
        OnlineSearch request = this.host;
        ArrayList arrayList = new ArrayList();
        // Parts are read in order, so a category part returns at once even if words came before
        // it.
        for (DisplayItem searchItem : list) {
            // a chosen category already narrows the query, so no category suggestions
            if (searchItem instanceof CategoryItem) {
                return EmptyList.INSTANCE;
            }
            if (searchItem instanceof WordPart) {
                CollectionsKt.addAll(arrayList, ((WordPart) searchItem).words);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        GLSearchCategories sharedInstance = GLSearchCategories.getShared();
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        AppSettings appSettings = AppSettings.INSTANCE;
        GLSearchCategory[] startedWith = sharedInstance.getStartedWith(strArr, AppSettings.getLocaleSettings2());
        // getStartedWith can return null, which gives an empty result.
        if (startedWith == null) {
            return arrayList2;
        }
        for (GLSearchCategory gLSearchCategory : startedWith) {
            CloneableStyleSpan normalStyle = ListItem.STYLE_NORMAL;
            Intrinsics.checkNotNull(gLSearchCategory);
            // The suggested query holds only the category and none of the typed words.
            SearchQuery searchQuery = new SearchQuery(kotlin.collections.CollectionsKt.listOf(new CategoryItem(gLSearchCategory)));
            // null is passed where HistorySearch passes highlighted match spans.
            arrayList2.add(DialogUtils.createListItem(request.activity, searchQuery, null));
            // At most five suggestions are returned, in the order getStartedWith gave them.
            if (arrayList2.size() >= 5) {
                break;
            }
        }
        return arrayList2;
    }
}
