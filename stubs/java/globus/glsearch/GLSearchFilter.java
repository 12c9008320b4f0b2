// Stand-in for the native search engine (libglsearch is not available here): one condition of a
// search: text to find (in the tags chosen by a mask), a category, or a tag value.
package globus.glsearch;

import java.util.ArrayList;
import java.util.List;

public class GLSearchFilter {
    private final String query;
    private final int tagSetMask;
    private final GLSearchCategory category;
    private final String tag;
    private final List<Integer> tagHashes = new ArrayList<>();
    private int matchType;

    private GLSearchFilter(String query, int tagSetMask, GLSearchCategory category, String tag) {
        this.query = query;
        this.tagSetMask = tagSetMask;
        this.category = category;
        this.tag = tag;
    }

    public static GLSearchFilter createWithQuery(String query) {
        return createWithQuery(query, 0);
    }

    /**
     * Returns null for an empty query.
     */
    public static GLSearchFilter createWithQuery(String query, int tagSetMask) {
        if (query == null || query.trim().isEmpty())
            return null;
        return new GLSearchFilter(query, tagSetMask, null, null);
    }

    public static GLSearchFilter createWithCategory(GLSearchCategory category) {
        return new GLSearchFilter(null, 0, category, null);
    }

    /**
     * Matches objects whose tag has the value query.
     */
    public static GLSearchFilter createWithQueryAndTag(String query, String tag) {
        return new GLSearchFilter(query, 0, null, tag);
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void addTagHash(int tagHash) {
        tagHashes.add(tagHash);
    }
}
