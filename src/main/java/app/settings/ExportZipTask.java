/*
 * Coroutine body that packs the app's internal data into file.zip in the export directory. It
 * first publishes the target File through the shared ObjectRef so the caller can locate the
 * archive. It then collects the files under filesDir that FileFilterFn.dataFileFilter accepts and
 * adds the shared preferences XML if it exists. It returns whatever ZipHelper.writeZip returns.
 */
package app.settings;

import android.net.Uri;

import app.account.DatabaseHelper;

import app.actions.BaseActivity;

import app.map.ZipInfo;

import com.garvobex.galileo.GalileoApp;

import kotlin.jvm.functions.Function2;

import app.files.ZipHelper;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.File;

import java.util.ArrayList;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class ExportZipTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Ref.ObjectRef zipFileRef;

    public final BaseActivity activity;

    public ExportZipTask(Ref.ObjectRef zipFileRef, BaseActivity activity, Continuation continuation) {
        super(2, continuation);
        this.zipFileRef = zipFileRef;
        this.activity = activity;
    }

    @Override // SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance that carries the same ref and activity.
        return new ExportZipTask(this.zipFileRef, this.activity, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ExportZipTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // SuspendLambda
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the coroutine is resumed with a failure result instead of running the
        // export.
        kotlin.ResultKt.throwOnFailure(obj);
        File exportDir = app.utils.ViewUtils.exportDir(this.activity);
        File file = new File(exportDir, "file.zip");
        Ref.ObjectRef zipFileRef = this.zipFileRef;
        // The ref is set before zipping, so it names the file even if a later step throws.
        zipFileRef.element = file;
        // Removes an archive left by an earlier export so writing starts fresh; delete just
        // returns false when no file exists.
        file.delete();
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        File filesDir = DatabaseHelper.getGalileoApp().getFilesDir();
        Intrinsics.checkNotNull(filesDir);
        // Internal data files plus the shared preferences go into the archive
        ArrayList files = ZipHelper.collectFiles(filesDir, filesDir, FileFilterFn.dataFileFilter);
        // The preferences file lives in the shared_prefs directory beside filesDir, reached
        // through the relative ".." step. It is added at the archive root under its bare file
        // name.
        File file2 = new File(filesDir, "../shared_prefs/galileo_shared_preferences.xml");
        if (file2.exists()) {
            String name = file2.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            files.add(new ZipInfo(file2, name));
        }
        GalileoApp app = DatabaseHelper.getGalileoApp();
        Uri fromFile = Uri.fromFile((File) zipFileRef.element);
        Intrinsics.checkNotNullExpressionValue(fromFile, "fromFile(...)");
        return ZipHelper.writeZip(app, files, fromFile);
    }
}
