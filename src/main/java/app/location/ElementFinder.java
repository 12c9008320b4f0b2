/*
 * A one-argument function whose behaviour is fixed by kind. For kind 0 it is a predicate that
 * tests whether a NotificationInfo's id equals the stored index. For any other kind it throws
 * IndexOutOfBoundsException naming that index.
 */
package app.location;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class ElementFinder extends Lambda implements Function1 {
    public final int kind;
    public final int index;

    /**
     * Takes the index first and the kind second, the opposite of the field order.
     */
    public ElementFinder(int i, int i2) {
        super(1);
        this.kind = i2;
        this.index = i;
    }

    // kind 0 matches an entry by id; any other kind reports a missing index.
    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        int i2 = this.index;
        switch (i) {
            case 0:
                NotificationInfo notificationEntry = (NotificationInfo) obj;
                Intrinsics.checkNotNullParameter(notificationEntry, "it");
                return notificationEntry.id == i2;
            default:
                ((Number) obj).intValue();
                throw new IndexOutOfBoundsException("Collection doesn't contain element at index " + i2 + ".");
        }
    }
}
