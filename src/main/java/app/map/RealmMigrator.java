/*
 * Runs as a coroutine body that updates the on-device Realm database, choosing its work from a
 * stored integer state. State 0 backs up the default realm and migrates it in place. States 1 and
 * 2 look for a realm file under realm-object-server and migrate it into the default path. State 3
 * restores the default realm from a saved backup and migrates it, or passes it to the corruption
 * handler when no backup exists. Any other state does nothing, and failures are reported through
 * captureException instead of being thrown.
 */
package app.map;

import app.account.DatabaseHelper;
import app.actions.ActionLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.files.FileUtils;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Ref;
import app.binding.ViewBinder;
import com.garvobex.galileo.GalileoApp;
import com.garvobex.galileo.utils.Common;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import java.io.File;

public final class RealmMigrator extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final GalileoApp $app;

    public RealmMigrator(GalileoApp galileoApp, Continuation resultCallback) {
        super(2, resultCallback);
        this.$app = galileoApp;
    }

    @Override
    public final Continuation create(Object obj, Continuation resultCallback) {
        return new RealmMigrator(this.$app, resultCallback);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        ((RealmMigrator) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        File it;
        File file;
        File filesDir;
        kotlin.ResultKt.throwOnFailure(obj);
        GalileoApp context = this.$app;
        Intrinsics.checkNotNullParameter(context, "context");
        // getGalileoApp, used below for the files directory, returns the context stored here.
        DatabaseHelper.galileoApp = context;
        AppSettings appSettings2 = AppSettings.INSTANCE;
        KProperty kProperty = AppSettings.properties[79];
        int realmState = AppSettings.readInt(AppSettings.realmStateSetting, appSettings2, kProperty);
        if (realmState != 0) {
            if (realmState == 1 || realmState == 2) {
                filesDir = DatabaseHelper.getGalileoApp().getFilesDir();
                if (filesDir != null) {
                    File dir = new File(filesDir, "realm-object-server");
                    try {
                        Ref.ObjectRef locationHolder = new Ref.ObjectRef();
                        Ref.LongRef marker = new Ref.LongRef();
                        // The walk runs over dir with a lambda that shares locationHolder and
                        // marker. Whatever file the holder contains afterwards is taken as the
                        // source, and an empty holder skips the migration.
                        ViewBinder.walk(dir, new ActionLambda(locationHolder, 7, marker));
                        it = (File) locationHolder.element;
                        if (it != null && it.exists()) {
                            // The current default realm is moved aside before the found file's
                            // data is written to the default path.
                            DatabaseHelper.renameToBackup(DatabaseHelper.getDefaultRealmFile());
                            DatabaseHelper.copyToBackup(it);
                            Common common = Common.INSTANCE;
                            String absolutePath = it.getAbsolutePath();
                            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                            String targetPath = DatabaseHelper.getDefaultRealmFile().getAbsolutePath();
                            Intrinsics.checkNotNullExpressionValue(targetPath, "getAbsolutePath(...)");
                            common.migrateClientRealm(absolutePath, targetPath);
                            DatabaseHelper.getDefaultRealmFile();
                        }
                    } catch (Exception e) {
                        io.sentry.Sentry.captureException(e);
                    }
                }
            } else if (realmState == 3) {
                // The state moves to 4 before the restore starts, so a later read after a failure
                // below lands in the do-nothing branch instead of repeating this one.
                appSettings2.setRealmState(4);
                file = new File(DatabaseHelper.getGalileoApp().getFilesDir(), "default.v9.backup.realm");
                if (file.exists()) {
                    DatabaseHelper.renameToBackup(DatabaseHelper.getDefaultRealmFile());
                    it = DatabaseHelper.getDefaultRealmFile();
                    try {
                        // A failed copy is only reported, and migration is then skipped.
                        FileUtils.copyFile(file, it, true, 4);
                    } catch (Exception e3) {
                        io.sentry.Sentry.captureException(e3);
                        return Unit.INSTANCE;
                    }
                    Common common2 = Common.INSTANCE;
                    String absolutePath2 = it.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
                    common2.migrateLocalRealm(absolutePath2);
                } else {
                    // With no v9 backup file there is nothing to restore from, so the current
                    // default realm goes to the corruption handler.
                    DatabaseHelper.handleCorruptedRealm(DatabaseHelper.getDefaultRealmFile());
                }
            }
        } else {
            // The state is set to 3 before the backup, so unless something else changes it, the
            // next run takes the restore branch above.
            appSettings2.setRealmState(3);
            try {
                DatabaseHelper.copyToBackup(DatabaseHelper.getDefaultRealmFile());
                Common common3 = Common.INSTANCE;
                String absolutePath3 = DatabaseHelper.getDefaultRealmFile().getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath3, "getAbsolutePath(...)");
                common3.migrateLocalRealm(absolutePath3);
                DatabaseHelper.getDefaultRealmFile();
            } catch (Exception e4) {
                io.sentry.Sentry.captureException(e4);
            }
        }
        return Unit.INSTANCE;
    }
}
