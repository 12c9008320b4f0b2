// Stand-in for the native search engine (libglsearch is not available here). Searches run over the
// offline map data; the stand-in has none, so searches and look-ups near a point find nothing.
// Text helpers (collation, word splitting and matching) and merging are computed for real.
package globus.glsearch;

import globus.glmap.GLMapLocaleSettings;
import globus.glmap.GLMapRelation;
import globus.glmap.GLMapValue;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapVectorObjectList;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class GLSearch {
    /**
     * Tells the search about objects of the app's own (e.g. bookmarks) merged into the results.
     */
    public interface CustomObjectInfoCallback {
        GLSearchCategory getCustomObjectCategory(Object object);

        MapPoint getCustomObjectLocation(Object object);
    }

    private static final AtomicLong handles = new AtomicLong();
    private static final ConcurrentHashMap<Long, Collator> collators = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Long, Boolean> numericCollators = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Long, CollationKey[]> preparedWords = new ConcurrentHashMap<>();

    private final List<GLSearchFilter> filters = new ArrayList<>();
    private boolean needEnclosingAreas;
    private GLMapLocaleSettings localeSettings;
    private MapPoint center = new MapPoint();
    private int limit = Integer.MAX_VALUE;
    private int objectTypes = GLMapVectorObject.Type.All;

    public GLSearch() {
    }

    public void setNeedEnclosingAreas(boolean needEnclosingAreas) {
        this.needEnclosingAreas = needEnclosingAreas;
    }

    public void setLocaleSettings(GLMapLocaleSettings localeSettings) {
        this.localeSettings = localeSettings;
    }

    public void setCenter(MapPoint center) {
        this.center = new MapPoint(center);
    }

    /**
     * Filters are only collected here; search() in this stub returns an empty list without reading
     * them, so they never narrow anything, and the same holds for the enclosing-areas flag, locale
     * settings and object types set above.
     */
    public void addFilter(GLSearchFilter filter) {
        filters.add(filter);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setObjectTypes(int objectTypes) {
        this.objectTypes = objectTypes;
    }

    /**
     * Searches the offline map data; with none present the result is empty.
     */
    public GLMapVectorObjectList search() {
        return new GLMapVectorObjectList();
    }

    /**
     * The found objects and the custom objects together, nearest to the search centre first, at
     * most the limit.
     */
    public Object[] merge(GLMapVectorObjectList found, List<?> customObjects, CustomObjectInfoCallback callback) {
        List<Object> all = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        if (found != null) {
            for (GLMapVectorObject object : found.toArray()) {
                all.add(object);
                distances.add(object.point().distance(center));
            }
        }
        if (customObjects != null) {
            for (Object object : customObjects) {
                MapPoint location = callback != null ? callback.getCustomObjectLocation(object) : null;
                all.add(object);
                distances.add(location != null ? location.distance(center) : Double.MAX_VALUE);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < all.size(); i++)
            order.add(i);
        Collections.sort(order, (a, b) -> Double.compare(distances.get(a), distances.get(b)));
        int n = Math.min(limit, order.size());
        Object[] result = new Object[n];
        for (int i = 0; i < n; i++)
            result[i] = all.get(order.get(i));
        return result;
    }

    /**
     * The category whose tags the object carries, or null.
     */
    public static GLSearchCategory GetSearchCategory(Object object) {
        // GLSearchCategories.getShared() in this stub holds an empty category array, so all()
        // yields no categories, the loop never runs and this method always returns null here.
        if (!(object instanceof GLMapVectorObject))
            return null;
        for (GLSearchCategory category : GLSearchCategories.getShared().all()) {
            if (category.matches((GLMapVectorObject) object))
                return category;
        }
        return null;
    }

    /**
     * The object's localized name, "street housenumber" and city, those it has.
     */
    public static GLMapValue[] LocalizedAddressNames(GLMapVectorObject object, GLMapLocaleSettings settings) {
        List<GLMapValue> names = new ArrayList<>();
        GLMapValue name = object.localizedName(settings);
        if (name != null && name.getString() != null && !name.getString().isEmpty())
            names.add(name);
        GLMapValue street = object.valueForKey("addr:street");
        GLMapValue number = object.valueForKey("addr:housenumber");
        if (street != null || number != null) {
            String line = (street != null ? street.getString() : "") + (street != null && number != null ? " " : "")
                    + (number != null ? number.getString() : "");
            names.add(new GLMapValue(line));
        }
        GLMapValue city = object.valueForKey("addr:city");
        if (city != null)
            names.add(city);
        return names.toArray(new GLMapValue[0]);
    }

    /**
     * The map object drawn near the point; the stand-in has no map data, so none.
     */
    public static GLMapVectorObject MapObjectNearPoint(GLMapViewRenderer renderer, MapPoint point, double maxDistance) {
        return null;
    }

    /**
     * Route relations passing near the point; the stand-in has no map data, so none.
     */
    public static GLMapRelation[] RelationsNearPoint(GLMapViewRenderer renderer, MapPoint point, double maxDistance, GLSearchFilter[] filters) {
        // Callers get null here, not an empty array, so code that loops over the result must check
        // for null first.
        return null;
    }

    public static long CreateCollator() {
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        long handle = handles.incrementAndGet();
        collators.put(handle, collator);
        return handle;
    }

    /**
     * Like CreateCollator, but runs of digits compare by their numeric value ("9" before "10").
     */
    public static long CreateNumericCollator() {
        long handle = CreateCollator();
        numericCollators.put(handle, Boolean.TRUE);
        return handle;
    }

    public static void DestroyCollator(long collator) {
        collators.remove(collator);
        numericCollators.remove(collator);
    }

    public static int Collate(long collatorHandle, String a, String b) {
        Collator collator = collators.get(collatorHandle);
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        if (collator == null)
            return a.compareTo(b);
        if (!numericCollators.containsKey(collatorHandle))
            return collator.compare(a, b);
        int i = 0, j = 0;
        while (i < a.length() && j < b.length()) {
            if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j))) {
                int ie = i, je = j;
                while (ie < a.length() && Character.isDigit(a.charAt(ie))) ie++;
                while (je < b.length() && Character.isDigit(b.charAt(je))) je++;
                int c = new java.math.BigInteger(a.substring(i, ie)).compareTo(new java.math.BigInteger(b.substring(j, je)));
                if (c != 0)
                    return c;
                i = ie;
                j = je;
            } else {
                int ie = i, je = j;
                while (ie < a.length() && !Character.isDigit(a.charAt(ie))) ie++;
                while (je < b.length() && !Character.isDigit(b.charAt(je))) je++;
                int c = collator.compare(a.substring(i, ie), b.substring(j, je));
                if (c != 0)
                    return c;
                i = ie;
                j = je;
            }
        }
        return Integer.compare(a.length() - i, b.length() - j);
    }

    /**
     * The words of the text: runs of letters and digits.
     */
    public static String[] SplitByWords(String text) {
        List<String> words = new ArrayList<>();
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            boolean inWord = i < text.length() && Character.isLetterOrDigit(text.charAt(i));
            if (inWord && start < 0)
                start = i;
            else if (!inWord && start >= 0) {
                words.add(text.substring(start, i));
                start = -1;
            }
        }
        return words.toArray(new String[0]);
    }

    public static long PrepareWords(long collatorHandle, String[] words) {
        Collator collator = collators.get(collatorHandle);
        CollationKey[] keys = new CollationKey[words.length];
        for (int i = 0; i < words.length; i++)
            keys[i] = collator != null ? collator.getCollationKey(words[i]) : null;
        long handle = handles.incrementAndGet();
        preparedWords.put(handle, keys);
        return handle;
    }

    public static void DestroyWords(long words) {
        preparedWords.remove(words);
    }

    /**
     * Finds each prepared word as the start of a word of text. Returns the text with the matched
     * parts marked, or null when some prepared word is not found.
     */
    public static GLMapValue FindWords(long collatorHandle, String text, long wordsHandle) {
        Collator collator = collators.get(collatorHandle);
        CollationKey[] words = preparedWords.get(wordsHandle);
        if (collator == null || words == null || text == null)
            return null;
        List<int[]> textWords = new ArrayList<>();
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            boolean inWord = i < text.length() && Character.isLetterOrDigit(text.charAt(i));
            if (inWord && start < 0)
                start = i;
            else if (!inWord && start >= 0) {
                textWords.add(new int[]{start, i});
                start = -1;
            }
        }
        int[] ranges = new int[words.length * 2];
        for (int w = 0; w < words.length; w++) {
            String word = words[w].getSourceString();
            boolean found = false;
            for (int[] tw : textWords) {
                int end = tw[0] + word.length();
                if (end <= tw[1] && collator.compare(text.substring(tw[0], end), word) == 0) {
                    ranges[2 * w] = tw[0];
                    ranges[2 * w + 1] = end;
                    found = true;
                    break;
                }
            }
            if (!found)
                return null;
        }
        return new GLMapValue(text, ranges);
    }
}
