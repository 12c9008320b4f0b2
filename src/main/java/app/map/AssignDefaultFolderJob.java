/*
 * Coroutine body that moves one item into the default folder inside a single Realm write
 * transaction. It returns the item's UUID, or null when no item matches itemId. The job opens its
 * own Realm, writes, commits and closes it within one run, so no Realm state outlives a call.
 */
package app.map;

import app.account.DatabaseHelper;

import com.garvobex.galileo.models.ModelFolder;
import com.garvobex.galileo.models.RealmItem;
import com.garvobex.galileo.utils.Common;

import io.realm.Realm;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Carries only the two inputs. Each run reads them from a fresh instance that create builds.
 */
public final class AssignDefaultFolderJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean clearFolder;
    public final long itemId;

    public AssignDefaultFolderJob(long itemId, boolean clearFolder, Continuation continuation) {
        super(2, continuation);
        this.itemId = itemId;
        this.clearFolder = clearFolder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies itemId and clearFolder into a new instance bound to the given continuation, so a
        // reused job never shares resume state.
        return new AssignDefaultFolderJob(this.itemId, this.clearFolder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AssignDefaultFolderJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure delivered on resume before any database work starts.
        kotlin.ResultKt.throwOnFailure(obj);
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        Realm realm = DatabaseHelper.openRealm();
        realm.beginTransaction();
        ModelFolder defaultFolder = ModelFolder.Companion.defaultFolder(realm);
        Common common = Common.INSTANCE;
        RealmItem item = common.itemForId(this.itemId, realm, this.clearFolder);
        // The item is released whether or not the lookup found it.
        common.releaseItem(this.itemId);
        if (item != null) {
            // With no default folder the item's folder UUID is cleared to null rather than left
            // unchanged.
            item.setFolderUuid(defaultFolder != null ? (String) defaultFolder.getUuid() : null);
        }
        realm.commitTransaction();
        // The UUID is read before close, because a Realm object cannot be read once its Realm is
        // closed.
        String str = item != null ? item.getUuid() : null;
        realm.close();
        return str;
    }
}
