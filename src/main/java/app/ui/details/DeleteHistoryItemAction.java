/*
 * Deletes one search-history entry from a list row: the single shared instance is handed to an
 * adapter's updateItem, and invoke reads the row's extras under key 18, deleting only an
 * exact-match SearchQuery and reporting whether it did.
 */
package app.ui.details;

import app.map.SearchQuery;
import app.ui.ListItem;

import com.garvobex.galileo.models.ModelSearchHistoryItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeleteHistoryItemAction extends Lambda implements Function1 {

    @Override
    public final Object invoke(Object o) {
        ListItem it = (ListItem) o;
        Object historyItem = it.extras.get(18);
        boolean deleted = false;
        if (historyItem instanceof SearchQuery) {
            SearchQuery query = (SearchQuery) historyItem;
            if (query.exactMatch) {
                ModelSearchHistoryItem.Companion.deleteFromHistory(query);
                deleted = true;
            }
        }

        // Returned boxed as a Boolean, and false for rows that hold anything other than an
        // exact-match query.
        return deleted;
    }

    public DeleteHistoryItemAction(int type) {
        super(type);
    }

    public static final DeleteHistoryItemAction instance;

    static {
        DeleteHistoryItemAction action = new DeleteHistoryItemAction(1);
        instance = action;
    }
}
