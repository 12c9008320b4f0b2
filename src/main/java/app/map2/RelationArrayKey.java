/*
 * Selection key for an array of relations that compares by content: keys are equal when their
 * arrays hold equal elements in the same order, and the hash is built from the elements.
 */
package app.map2;

import globus.glmap.GLMapRelation;

import java.util.Arrays;

public final class RelationArrayKey extends SelectedObject {
    public final GLMapRelation[] relations;

    public RelationArrayKey(GLMapRelation[] gLMapRelationArr) {
        this.relations = gLMapRelationArr;
    }

    public boolean equals(Object other) {
        return (other instanceof RelationArrayKey) && Arrays.equals(this.relations, ((RelationArrayKey) other).relations);
    }

    public int hashCode() {
        return Arrays.hashCode(this.relations);
    }
}
