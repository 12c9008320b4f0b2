/*
 * Writes text from an input dialog back into a Realm item, choosing the field by mode: 0 sets the
 * name, and anything else sets the description. Each write runs in its own transaction on the
 * item's Realm and is skipped when the item is no longer valid.
 */
package app.ui.details;

import com.garvobex.galileo.models.RealmItem;

import io.realm.Realm;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RealmItemFieldSetter extends Lambda implements Function1 {

    // Mode 0 stores the text as the item's name, any other mode as its description
    public final void setText(final String text) {
        RealmItem item = this.item;
        switch (this.mode) {
            case 0:
                // A deleted item fails isValid, so the typed text is dropped without notice.
                if (item.isValid()) {
                    Realm realm = item.getRealm();
                    realm.beginTransaction();
                    item.setName(text);
                    realm.commitTransaction();
                }
                return;
            default:
                if (item.isValid()) {
                    Realm realm = item.getRealm();
                    realm.beginTransaction();
                    item.setDescr(text);
                    realm.commitTransaction();
                }
                return;
        }
    }

    @Override
    public final Object invoke(Object text) {
        // Both branches do the same thing. The value must be a String or the cast throws, and the
        // result is always Unit.
        switch (mode) {
            case 0:
                setText((String) text);
                return Unit.INSTANCE;

            default:
                setText((String) text);
                return Unit.INSTANCE;
        }
    }

    public final int mode;

    public final RealmItem item;

    public RealmItemFieldSetter(RealmItem item, int mode) {
        super(1);
        this.mode = mode;
        this.item = item;
    }
}
