package app.map;

import app.ui.CloneableStyleSpan;
import app.ui.ListItem;
import app.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Turns the first WordPart of the search items that parses as coordinates into one search result.
 */
public final class ParseCoordinatesJob extends y5.h_2 implements f6.p_2 {
    public final OnlineSearch host;

    public ParseCoordinatesJob(OnlineSearch host, w5.e_2 continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final w5.e_2 a(Object object, w5.e_2 continuation) {
        return new ParseCoordinatesJob(host, continuation);
    }

    @Override
    public final Object g(Object object, Object continuation) {
        return ((ParseCoordinatesJob) a((o6.v_2) object,
                (w5.e_2) continuation)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object result) {
        io.sentry.util.b_2.Z1(result);
        ArrayList results = new ArrayList<>();
        for (DisplayItem item : (List<DisplayItem>) host.settings.items) {
            if (!(item instanceof WordPart)) {
                continue;
            }
            String text = item.displayText;
            t5.p_2.r(text, "string");
            Pattern mgrsPattern = GeoCoordinate.MGRS_PATTERN;
            // NaN is the default zoom, meaning none. The zoom is copied into the fields only when
            // finite.
            GeoCoordinate coords = DialogUtils.parseCoordinates(text, Double.NaN);
            SearchQuery query = null;
            if (coords == null) {
                query = null;
            } else {
                MapItem mapItem = new MapItem(text);
                HashMap<String, Object> fields = new HashMap<>();
                mapItem.values = fields;
                // These keys describe a coordinate result: type "coords", lat, lon and an optional
                // zoom.
                fields.put("type", "coords");
                fields.put("lat", coords.latitude);
                fields.put("lon", coords.longitude);
                double value = coords.zoom;
                if (!(Double.isInfinite(value) || Double.isNaN(value))) {
                    fields.put("zoom", value);
                }
                List items = io.sentry.util.b_2.m1(mapItem);
                query = new SearchQuery(items);
            }
            if (query != null) {
                CloneableStyleSpan styleSpan = ListItem.STYLE_NORMAL;
                results.add(DialogUtils.createSearchItem(host.activity, query, null));
                // Stops at the first match, so the list holds at most one item. It is empty when
                // no word parses or there are no WordPart items.
                break;
            }
        }
        return results;
    }
}
