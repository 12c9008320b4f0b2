/*
 * Records a character style together with its start, end and flags integers. Equality, hashing and
 * toString cover all four fields.
 */
package app.map;

import android.text.style.CharacterStyle;

import kotlin.jvm.internal.Intrinsics;

public final class SpanInfo {
    public final int end;
    public final int flags;
    public final Object span;
    public final int start;

    public SpanInfo(CharacterStyle what, int start, int end, int flags) {
        Intrinsics.checkNotNullParameter(what, "what");
        // The style is stored as Object, but the constructor only accepts a CharacterStyle.
        this.span = what;
        this.start = start;
        this.end = end;
        this.flags = flags;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpanInfo)) {
            return false;
        }
        SpanInfo spanInfo = (SpanInfo) obj;
        if (!Intrinsics.areEqual(this.span, spanInfo.span) || this.start != spanInfo.start || this.end != spanInfo.end || this.flags != spanInfo.flags) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the span's hash with the three integers using the usual multiply-by-31 chain.
        return (((((this.span.hashCode() * 31) + this.start) * 31) + this.end) * 31) + this.flags;
    }

    @Override
    public final String toString() {
        return "SpanInfo(what=" + this.span + ", start=" + this.start + ", end=" + this.end + ", flags=" + this.flags + ')';
    }
}
