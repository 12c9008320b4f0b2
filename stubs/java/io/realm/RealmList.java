// Stand-in for Realm's native database (io.realm): list field of a model; stored as a plain list of its values.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        for (E e : objects) add(e);
    }

    RealmList(Collection<E> values) {
        super(values);
    }
}
