package app.map;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelSearchHistoryItem;

import app.account.DatabaseHelper;
import app.helpers.DialogUtils;
import app.ui.CloneableStyleSpan;
import app.ui.ListItem;

import globus.glmap.GLMapValue;
import globus.glsearch.GLSearch;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.internal.objectstore.OsKeyPathMapping;

import java.util.ArrayList;

/**
 * Offers up to five past searches that match the typed text, with the matched words highlighted.
 */
public final class HistorySearch extends y5.h_2 implements f6.p_2 {
    public final SearchRequest host;

    public HistorySearch(SearchRequest searchRequest, w5.e_2 completion) {
        super(completion);
        this.host = searchRequest;
    }

    @Override
    public final w5.e_2 a(Object obj, w5.e_2 completion) {
        return new HistorySearch(this.host, completion);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((HistorySearch) a((o6.v_2) obj, (w5.e_2) obj2)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object obj) {
        io.sentry.util.b_2.Z1(obj);
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        Object value = DatabaseHelper.backupConfig.getValue();
        t5.p_2.p(value, "getValue(...)");
        // History is read from the realm opened with the backup configuration, not the one from
        // openRealm.
        Realm realm = Realm.T((io.realm.n0_2) value);
        SearchRequest request = this.host;
        ArrayList arrayList;
        try {
            arrayList = new ArrayList();
            RealmQuery where = realm.where(ModelSearchHistoryItem.class);
            io.realm.e_2 baseRealm = where.a;
            baseRealm.q();
            // History rows are sorted on their date field before matching, so that order decides
            // which five are kept.
            String[] strArr = {"date"};
            int[] iArr = {2};
            baseRealm.q();
            OsKeyPathMapping keyPathMapping = baseRealm.M().e;
            where.b.i(keyPathMapping, strArr, iArr);
            io.realm.v0_2 results = where.e();
            // The collator and prepared words are long handles, released by the matching Destroy
            // calls after the loop.
            long collator = GLSearch.CreateCollator();
            long preparedWords = GLSearch.PrepareWords(collator, GLSearch.SplitByWords(request.settings.toText()));
            io.realm.internal.w_2 it = new io.realm.v_2(results);
            while (it.hasNext()) {
                ModelSearchHistoryItem modelSearchHistoryItem = (ModelSearchHistoryItem) it.next();
                CloneableStyleSpan normalStyle = ListItem.STYLE_NORMAL;
                MainActivity activity = request.activity;
                // Entries for which parseQuery returns null are skipped.
                SearchQuery parseQuery = DialogUtils.parseQuery(modelSearchHistoryItem.getJsonData(), modelSearchHistoryItem.getDisplayText());
                t5.p_2.r(activity, "activity");
                ListItem listItem;
                GLMapValue findWords;
                // only history entries that match the typed words are offered
                if (parseQuery != null && (findWords = GLSearch.FindWords(collator, parseQuery.toText(), preparedWords)) != null) {
                    // The highlighted text uses ListItem's normal and bold styles.
                    listItem = DialogUtils.createListItem(activity, parseQuery, findWords.getSpanned(ListItem.STYLE_NORMAL, ListItem.STYLE_BOLD, 33));
                } else {
                    listItem = null;
                }
                if (listItem == null) {
                    continue;
                }
                arrayList.add(listItem);
                if (arrayList.size() >= 5) {
                    break;
                }
            }
            GLSearch.DestroyCollator(collator);
            GLSearch.DestroyWords(preparedWords);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                // The realm goes through the same finishing call on the failure path here and on
                // the success path below.
                t5.p_2.v(realm, th);
            }
        }
        t5.p_2.v(realm, null);
        return arrayList;
    }
}
