/*
 * Base model for listable items that have a uuid, optional name and description, a date, a
 * visibility flag and a score. Subclasses supply Realm persistence, resource ids, a sort priority
 * and a type id. copyFrom fills the shared fields from a RealmItem. Equality and hashing use only
 * the uuid, so two objects with the same uuid are treated as one item in sets and maps.
 */
package app.sort;

import android.content.res.Resources;

import com.garvobex.galileo.models.RealmItem;

import io.realm.Realm;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class SortableItem {

    public double score;
    public boolean visible;
    public String name;
    public String description;
    public String uuid;
    public long date;

    public abstract void deleteFromRealm(Realm realm);

    public abstract int getIconResId();

    public abstract int getNameResId();

    public abstract int getSortPriority();

    public abstract int getTypeId();

    public abstract void updateUuid(Realm realm, String value);

    public SortableItem(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.uuid = uuid;
    }

    public final String getDisplayName(Resources resources) {
        String name = this.name;
        // A null or empty name falls back to the subclass's string resource.
        if (name == null || name.length() == 0) {
            return resources.getString(getNameResId());
        }
        return name;
    }

    public boolean isPlaceholder() {
        return false;
    }

    public final boolean matchesQuery(String query) {
        // A null or empty query matches every item.
        if (query == null || query.length() == 0) {
            return true;
        }
        
        String name = this.name;
        // Matching ignores case and succeeds if the query occurs anywhere in the name or, failing
        // that, the description.
        if (name != null && StringsKt.contains(name, query, true)) {
            return true;
        }
        String description = this.description;
        return description != null && StringsKt.contains(description, query, true);
    }

    public abstract RealmItem toRealmItem(Realm realm);

    public void copyFrom(RealmItem item) {
        this.uuid = item.getUuid();
        String itemName = item.getName();
        // Newlines become spaces so the name renders on one line. Score is not copied and keeps
        // its current value.
        this.name = itemName != null ? StringsKt.replace(itemName, "\n", " ", false) : null;
        this.description = item.getDescr();
        this.date = item.getDate();
        this.visible = item.getVisible();
    }

    public final boolean equals(Object other) {
        // Any non-SortableItem compares as a null uuid; since the constructor rejects a null uuid,
        // that comparison is false.
        SortableItem otherItem = other instanceof SortableItem ? (SortableItem) other : null;
        return Intrinsics.areEqual(this.uuid, otherItem != null ? otherItem.uuid : null);
    }

    public final int hashCode() {
        // Hashes the uuid alone, in line with equals.
        return this.uuid.hashCode();
    }
}
