package app.map;

import app.account.DatabaseHelper;

import com.garvobex.galileo.models.ModelFolder;
import com.garvobex.galileo.models.RealmItem;
import com.garvobex.galileo.utils.Common;

import io.realm.Realm;

/**
 * Moves one item into the default folder and returns the item's uuid, or null when no item was
 * found.
 */
public final class AssignDefaultFolderJob extends y5.h_2 implements f6.p_2 {
    public final boolean clearFolder;
    public final long itemId;

    public AssignDefaultFolderJob(long itemId, boolean clearFolder, w5.e_2 continuation) {
        super(continuation);
        this.itemId = itemId;
        this.clearFolder = clearFolder;
    }

    @Override
    public final w5.e_2 a(Object obj, w5.e_2 continuation) {
        return new AssignDefaultFolderJob(this.itemId, this.clearFolder, continuation);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((AssignDefaultFolderJob) a(obj, (w5.e_2) obj2)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object obj) {
        io.sentry.util.b_2.Z1(obj);
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        Realm realm = DatabaseHelper.openRealm();
        realm.a();
        ModelFolder defaultFolder = ModelFolder.Companion.defaultFolder(realm);
        Common common = Common.INSTANCE;
        RealmItem item = common.itemForId(this.itemId, realm, this.clearFolder);
        // Released whether or not the lookup found an item.
        common.releaseItem(this.itemId);
        if (item != null) {
            // Without a default folder, the item's folder uuid is set to null.
            item.setFolderUuid(defaultFolder != null ? (String) defaultFolder.getUuid() : null);
        }
        realm.C();
        // The uuid is read before close, because Realm objects cannot be read after their Realm is
        // closed.
        String str = item != null ? item.getUuid() : null;
        realm.close();
        return str;
    }
}
