// Stand-in for Realm's native database (io.realm): case sensitivity of string conditions.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
