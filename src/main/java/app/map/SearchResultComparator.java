/*
 * Comparator function that orders two list items by collating the text in their first extra under
 * a GLSearch collation.
 */
package app.map;

import app.ui.ListItem;

import globus.glsearch.GLSearch;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SearchResultComparator extends Lambda implements Function2 {
    public final long collationId;

    public SearchResultComparator(long collationId) {
        super(2);
        this.collationId = collationId;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object first = ((ListItem) obj).extras.get(0);
        // A first extra that is not a CharSequence becomes the text "null" and is collated as that
        // word.
        String firstText = String.valueOf(first instanceof CharSequence ? (CharSequence) first : null);
        Object second = ((ListItem) obj2).extras.get(0);
        String secondText = String.valueOf(second instanceof CharSequence ? (CharSequence) second : null);
        // The collation result is boxed because Function2 returns Object.
        return Integer.valueOf(GLSearch.Collate(this.collationId, firstText, secondText));
    }
}
