/*
 * Pairs a relation with its ChartsHelper. Equality and hash use only the relation, so a key built
 * later with freshly loaded charts still matches an earlier key for the same relation. The
 * constructor rejects a null relation, which hashCode relies on.
 */
package app.map2;

import com.garvobex.galileo.utils.ChartsHelper;

import globus.glmap.GLMapRelation;

import kotlin.jvm.internal.Intrinsics;

public final class RelationChartsKey extends SelectedObject {
    public final ChartsHelper charts;
    public final GLMapRelation relation;

    public RelationChartsKey(GLMapRelation gLMapRelation, ChartsHelper chartsHelper) {
        Intrinsics.checkNotNullParameter(gLMapRelation, "relation");
        this.relation = gLMapRelation;
        this.charts = chartsHelper;
    }

    public boolean equals(Object other) {
        return (other instanceof RelationChartsKey) && Intrinsics.areEqual(this.relation, ((RelationChartsKey) other).relation);
    }

    public int hashCode() {
        return this.relation.hashCode();
    }
}
