// Stand-in for Realm's native database (io.realm): sort order of queries.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
