/*
 * Holds the ordered parts of a search query (map items, categories and typed words) and turns them
 * into a GLSearch, a single line of text, or a JSON string. buildSearch walks the parts once and
 * adds filters for each one. toText and toJson build their string on the first call and return the
 * stored string after that. equals and hashCode look only at the parts, so description and
 * exactMatch do not affect them.
 */
package app.map;

import globus.glmap.GLMapLocaleSettings;
import globus.glmap.MapPoint;
import globus.glsearch.GLSearch;
import globus.glsearch.GLSearchCategory;
import globus.glsearch.GLSearchFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class SearchQuery {
    public final List<DisplayItem> parts;
    public String description;
    public boolean exactMatch;
    public String cachedText;
    public String cachedJson;

    // The search jobs' name for parts.
    public final List<DisplayItem> items;

    public SearchQuery(List<DisplayItem> list) {
        this.parts = list;
        this.items = list;
    }

    // The search jobs' names for buildSearch and toText.
    public final GLSearch createSearch(MapPoint mapPoint, int i, boolean z) {
        return buildSearch(mapPoint, i, z);
    }

    public final String query() {
        return toText();
    }

    /**
     * Map items add filters from their "an", "n" and numbered entries, categories add a category
     * filter, and word parts add one filter per non-empty word using i. When z is false and the
     * query does not end in a space, the last word's filter gets match type 0 instead of 1.
     */
    public final GLSearch buildSearch(MapPoint mapPoint, int i, boolean z) {
        GLSearchFilter gLSearchFilter;
        Intrinsics.checkNotNullParameter(mapPoint, "center");
        GLMapLocaleSettings localeSettings2 = AppSettings.getLocaleSettings2();
        GLSearch gLSearch = new GLSearch();
        gLSearch.setNeedEnclosingAreas(true);
        gLSearch.setLocaleSettings(localeSettings2);
        gLSearch.setCenter(mapPoint);
        // Filter of the last typed word; it is dropped once a word part ends with a space
        GLSearchFilter gLSearchFilter2 = null;
        for (DisplayItem displayItem : this.parts) {
            if (displayItem instanceof MapItem) {
                MapItem mapItem = (MapItem) displayItem;
                // Each string in the "an" list becomes its own filter with match type 2.
                // Non-string entries, and a missing or non-list value, add nothing.
                Object obj = mapItem.values.get("an");
                if (obj instanceof List) {
                    for (Object obj2 : (List) obj) {
                        if (obj2 instanceof String) {
                            GLSearchFilter createWithQuery = GLSearchFilter.createWithQuery((String) obj2);
                            Intrinsics.checkNotNullExpressionValue(createWithQuery, "createWithQuery(...)");
                            createWithQuery.setMatchType(2);
                            gLSearch.addFilter(createWithQuery);
                        }
                    }
                }
                // A road's "n" value is searched with parameter 7 and any other item's with 3;
                // both use match type 2.
                if (Intrinsics.areEqual(mapItem.values.get("type"), "road")) {
                    Object obj3 = mapItem.values.get("n");
                    if (obj3 instanceof String) {
                        GLSearchFilter createWithQuery2 = GLSearchFilter.createWithQuery((String) obj3, 7);
                        createWithQuery2.setMatchType(2);
                        gLSearch.addFilter(createWithQuery2);
                    }
                } else {
                    Object obj4 = mapItem.values.get("n");
                    if (obj4 instanceof String) {
                        GLSearchFilter createWithQuery3 = GLSearchFilter.createWithQuery((String) obj4, 3);
                        createWithQuery3.setMatchType(2);
                        gLSearch.addFilter(createWithQuery3);
                    }
                    HashMap hashMap = mapItem.values;
                    // Keys that are numbers are tag hashes
                    for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                        String str = (String) entry.getKey();
                        Object value = entry.getValue();
                        if (value instanceof String) {
                            try {
                                GLSearchFilter createWithQuery4 = GLSearchFilter.createWithQuery((String) value, 0);
                                Number valueOf = Integer.valueOf(str);
                                Intrinsics.checkNotNullExpressionValue(valueOf, "valueOf(...)");
                                createWithQuery4.addTagHash(valueOf.intValue());
                                createWithQuery4.setMatchType(2);
                                gLSearch.addFilter(createWithQuery4);
                            } catch (Exception unused) {
                            }
                        }
                    }
                }
            } else if (displayItem instanceof CategoryItem) {
                gLSearch.addFilter(GLSearchFilter.createWithCategory(((CategoryItem) displayItem).category));
            } else if (displayItem instanceof WordPart) {
                String[] strArr = ((WordPart) displayItem).words;
                int length = strArr.length;
                int i2 = 0;
                while (i2 < length) {
                    String str2 = strArr[i2];
                    // An empty word adds no filter and also clears the remembered last filter.
                    if (str2.length() == 0) {
                        gLSearchFilter = null;
                    } else {
                        gLSearchFilter = GLSearchFilter.createWithQuery(str2, i);
                        if (gLSearchFilter != null) {
                            gLSearchFilter.setMatchType(1);
                            gLSearch.addFilter(gLSearchFilter);
                        }
                    }
                    i2++;
                    // After the loop this holds the filter of the part's last word. It is kept
                    // across later map or category parts until another word part replaces it.
                    gLSearchFilter2 = gLSearchFilter;
                }
                String str3 = displayItem.displayText;
                // A trailing space marks the last word as finished. For "coffee sh" the "sh"
                // filter is remembered; for "coffee " nothing is.
                if (str3.length() > 0 && Character.isSpaceChar(str3.charAt(str3.length() - 1))) {
                    gLSearchFilter2 = null;
                }
            }
        }
        // With z false the remembered filter's match type goes from 1 to 0; with z true every word
        // filter keeps 1.
        if (!z && gLSearchFilter2 != null) {
            gLSearchFilter2.setMatchType(0);
        }
        return gLSearch;
    }

    /**
     * Returns the category of the first CategoryItem in parts, or null when there is none; any
     * later categories are ignored.
     */
    public final GLSearchCategory findCategory() {
        Object obj;
        Iterator<DisplayItem> it = parts.iterator();
        while (true) {
            if (it.hasNext()) {
                obj = it.next();
                if (((DisplayItem) obj) instanceof CategoryItem) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        CategoryItem categoryItem = (CategoryItem) obj;
        if (categoryItem != null) {
            return categoryItem.category;
        }
        return null;
    }

    /**
     * The first result is stored in cachedJson and returned on every later call. Each part becomes
     * an object with "l", the length of its display text. Map items also get their values under
     * "d" and "t" 2, categories get "t" 1, and word parts get "l" only. The description goes under
     * "d" only when it is non-empty.
     */
    public final String toJson() {
        try {
            String str = this.cachedJson;
            if (str != null) {
                return str;
            }
            JSONObject jSONObject = new JSONObject();
            JSONArray jSONArray = new JSONArray();
            if (description != null && description.length() != 0) {
                jSONObject.put("d", description);
            }
            for (DisplayItem displayItem : parts) {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("l", displayItem.displayText.length());
                if (displayItem instanceof MapItem) {
                    JSONObject jSONObject3 = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) ((MapItem) displayItem).values.entrySet()) {
                        String str2 = (String) entry.getKey();
                        Object value = entry.getValue();
                        // List values are rebuilt element by element as a JSONArray so that they
                        // are written out as arrays.
                        if (value instanceof List) {
                            JSONArray jSONArray2 = new JSONArray();
                            for (Object obj : (List) value) {
                                jSONArray2.put(obj);
                            }
                            value = jSONArray2;
                        }
                        jSONObject3.put(str2, value);
                    }
                    jSONObject2.put("d", jSONObject3);
                    jSONObject2.put("t", 2);
                } else if (displayItem instanceof CategoryItem) {
                    jSONObject2.put("t", 1);
                }
                jSONArray.put(jSONObject2);
            }
            jSONObject.put("p", jSONArray);
            String jSONObject4 = jSONObject.toString();
            this.cachedJson = jSONObject4;
            return jSONObject4;
        } catch (JSONException e) {
            // sneakyThrow rethrows the JSONException itself; the throw keyword lets the compiler
            // see that the method ends here.
            throw sneakyThrow(e);
        }
    }

    /**
     * Joins the display texts with single spaces and stores the result in cachedText; parts "Cafe"
     * and "Paris" give "Cafe Paris". No space is added while the builder is still empty, so an
     * empty first part adds nothing.
     */
    public final String toText() {
        String str = this.cachedText;
        if (str != null) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for (DisplayItem displayItem : this.parts) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(displayItem.displayText);
        }
        String sb2 = sb.toString();
        this.cachedText = sb2;
        return sb2;
    }

    /**
     * True when any MapItem has "type" equal to "road"; the loop stops at the first one it finds.
     */
    public final boolean hasRoadPart() {
        Iterator<DisplayItem> it = this.parts.iterator();
        DisplayItem found = null;
        while (it.hasNext()) {
            DisplayItem next = it.next();
            MapItem mapItem = next instanceof MapItem ? (MapItem) next : null;
            if (mapItem != null && Intrinsics.areEqual(mapItem.values.get("type"), "road")) {
                found = next;
                break;
            }
        }
        return found != null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SearchQuery)) {
            return false;
        }
        return Intrinsics.areEqual(this.parts, ((SearchQuery) obj).parts);
    }

    public final int hashCode() {
        return this.parts.hashCode();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so no throws clause is needed. The
        // unchecked cast lets the original exception pass through unchanged.
        throw (T) thrown;
    }
}
