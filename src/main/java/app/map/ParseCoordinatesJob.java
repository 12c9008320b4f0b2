package app.map;

import app.ui.CloneableStyleSpan;
import app.ui.ListItem;
import app.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Looks for a coordinate in the search text. It walks the host's items, parses each WordPart's
 * text with DialogUtils.parseCoordinates, and turns the first match into one search-result item
 * that wraps a "coords" MapItem. The result is an empty list when no word parses, and a list with
 * one element otherwise.
 */
public final class ParseCoordinatesJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnlineSearch host;

    public ParseCoordinatesJob(OnlineSearch host) {
        this(host, null);
    }

    public ParseCoordinatesJob(OnlineSearch host, Continuation continuation) {
        super(2, continuation);
        this.host = host;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new ParseCoordinatesJob(host, continuation);
    }

    @Override
    public final Object invoke(Object object, Object continuation) {
        return ((ParseCoordinatesJob) create((CoroutineScope) object,
                (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        ArrayList results = new ArrayList<>();
        // Items that are not WordParts are skipped, and the loop stops at the first WordPart that
        // parses, so later words are never examined.
        for (DisplayItem item : (List<DisplayItem>) host.settings.items) {
            if (!(item instanceof WordPart)) {
                continue;
            }
            String text = item.displayText;
            Intrinsics.checkNotNullParameter(text, "string");
            Pattern mgrsPattern = GeoCoordinate.MGRS_PATTERN;
            // A null result means the text is not a coordinate, and the loop moves on to the next
            // word.
            GeoCoordinate coords = DialogUtils.parseCoordinates(text, Double.NaN);
            SearchQuery query = null;
            if (coords == null) {
                query = null;
            } else {
                MapItem mapItem = new MapItem(text);
                // The fields are type "coords", lat and lon as doubles, and zoom only when it is
                // finite, the same rule that toVectorObject applies.
                HashMap<String, Object> fields = new HashMap<>();
                mapItem.values = fields;
                fields.put("type", "coords");
                fields.put("lat", coords.latitude);
                fields.put("lon", coords.longitude);
                double value = coords.zoom;
                if (!(Double.isInfinite(value) || Double.isNaN(value))) {
                    fields.put("zoom", value);
                }
                List items = kotlin.collections.CollectionsKt.listOf(mapItem);
                query = new SearchQuery(items);
            }
            if (query != null) {
                CloneableStyleSpan styleSpan = ListItem.STYLE_NORMAL;
                results.add(DialogUtils.createSearchItem(host.activity, query, null));
                break;
            }
        }
        return results;
    }
}
