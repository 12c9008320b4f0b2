/*
 * Coroutine body that offers past searches matching the current query text, as up to five list
 * rows. It opens a Realm from DatabaseHelper.backupConfig and reads every ModelSearchHistoryItem,
 * newest date first. Each stored query is rebuilt with DialogUtils.parseQuery and kept only if
 * GLSearch.FindWords finds the typed words in its text. The matched words are shown bold through
 * createListItem. The collator and prepared words are native handles freed after the loop, and the
 * Realm is closed on both normal and failing exits.
 */
package app.map;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelSearchHistoryItem;

import app.account.DatabaseHelper;
import app.utils.DialogUtils;
import app.ui.CloneableStyleSpan;
import app.ui.ListItem;

import globus.glmap.GLMapValue;
import globus.glsearch.GLSearch;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class HistorySearch extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnlineSearch host;

    public HistorySearch(OnlineSearch searchRequest) {
        this(searchRequest, null);
    }

    public HistorySearch(OnlineSearch searchRequest, Continuation completion) {
        super(2, completion);
        this.host = searchRequest;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new HistorySearch(this.host, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HistorySearch) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        Object value = DatabaseHelper.backupConfig.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        // The configuration comes from the lazily read backupConfig; getValue must not be null
        // here.
        Realm realm = Realm.getInstance((io.realm.RealmConfiguration) value);
        OnlineSearch request = this.host;
        ArrayList arrayList;
        try {
            arrayList = new ArrayList();
            RealmQuery where = realm.where(ModelSearchHistoryItem.class);
            String[] strArr = {"date"};
            int[] iArr = {2};
            where.sort(strArr, new Sort[]{Sort.DESCENDING});
            io.realm.RealmResults results = where.findAll();
            long collator = GLSearch.CreateCollator();
            // The whole current query text is split into words and prepared once, then reused for
            // every history entry.
            long preparedWords = GLSearch.PrepareWords(collator, GLSearch.SplitByWords(request.settings.toText()));
            java.util.Iterator it = results.iterator();
            while (it.hasNext()) {
                ModelSearchHistoryItem modelSearchHistoryItem = (ModelSearchHistoryItem) it.next();
                CloneableStyleSpan normalStyle = ListItem.STYLE_NORMAL;
                MainActivity activity = request.activity;
                // A null result means the stored data could not be turned into a query, and the
                // entry is dropped.
                SearchQuery parseQuery = DialogUtils.parseQuery(modelSearchHistoryItem.getJsonData(), modelSearchHistoryItem.getDisplayText());
                Intrinsics.checkNotNullParameter(activity, "activity");
                ListItem listItem;
                GLMapValue findWords;
                // only history entries that match the typed words are offered
                if (parseQuery != null && (findWords = GLSearch.FindWords(collator, parseQuery.toText(), preparedWords)) != null) {
                    // The span from FindWords uses the bold style for matched ranges and the
                    // normal style for the rest.
                    listItem = DialogUtils.createListItem(activity, parseQuery, findWords.getSpanned(ListItem.STYLE_NORMAL, ListItem.STYLE_BOLD, 33));
                } else {
                    listItem = null;
                }
                if (listItem == null) {
                    continue;
                }
                arrayList.add(listItem);
                // Stops after five rows even if older entries would also match.
                if (arrayList.size() >= 5) {
                    break;
                }
            }
            // Freeing both handles is reached only when the loop completes normally.
            GLSearch.DestroyCollator(collator);
            GLSearch.DestroyWords(preparedWords);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(realm, th);
            }
        }
        CloseableKt.closeFinally(realm, null);
        return arrayList;
    }
}
