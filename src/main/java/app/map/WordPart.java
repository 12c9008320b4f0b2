/*
 * A typed-text query part whose words are split by GLSearch.SplitByWords once, when the part is
 * built. SearchQuery.buildSearch adds one filter per word.
 */
package app.map;

import globus.glsearch.GLSearch;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class WordPart extends DisplayItem {
    public final String[] words;

    public WordPart(String str) {
        super(str);
        Intrinsics.checkNotNullParameter(str, "displayText");
        String[] SplitByWords = GLSearch.SplitByWords(str);
        Intrinsics.checkNotNullExpressionValue(SplitByWords, "SplitByWords(...)");
        this.words = SplitByWords;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof WordPart)) {
            return false;
        }
        // Equal parts need equal base fields and equal word arrays. hashCode uses the words alone,
        // which equal parts always share.
        return super.equals(obj) && Arrays.equals(words, ((WordPart) obj).words);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(words);
    }
}
