package app.settings;

import android.net.Uri;

import app.account.DatabaseHelper;

import app.actions.BaseActivity;

import app.map.ZipInfo;

import com.garvobex.galileo.GalileoApp;

import f6.Function2;

import n1.ViewBinder;

import t5.Intrinsics;

import t5.Unit;

import w5.Continuation;

import y5.SuspendLambda;

import java.io.File;

import java.util.ArrayList;

/**
 * Coroutine body that zips internal data files and the shared preferences into the export
 * directory. The archive file is published through zipFileRef.
 */
public final class ExportZipTask extends SuspendLambda implements Function2 {

    public final g6.s_2 zipFileRef;

    public final BaseActivity activity;

    public ExportZipTask(g6.s_2 zipFileRef, BaseActivity activity, Continuation continuation) {
        super(continuation);
        this.zipFileRef = zipFileRef;
        this.activity = activity;
    }

    @Override // y5.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExportZipTask(this.zipFileRef, this.activity, continuation);
    }

    @Override // f6.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ExportZipTask) create((o6.v_2) obj, (Continuation) obj2)).invokeSuspend(Unit.a);
    }

    @Override // y5.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        io.sentry.util.b_2.Z1(obj);
        File exportDir = io.sentry.util.b_2.v0(this.activity);
        File file = new File(exportDir, "file.zip");
        g6.s_2 zipFileRef = this.zipFileRef;
        // The path is stored before any work, so the caller holds it whatever writeZip returns.
        zipFileRef.c = file;
        // Removes a leftover archive with the same fixed name before writing.
        file.delete();
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        File filesDir = DatabaseHelper.getApp().getFilesDir();
        Intrinsics.l(filesDir);
        // Internal data files plus the shared preferences go into the archive
        ArrayList files = ViewBinder.collectFiles(filesDir, filesDir, FileFilterFn.dataFileFilter);
        // The preferences file sits beside the files directory and is reached through "..". It is
        // stored at the archive root under its plain file name.
        File file2 = new File(filesDir, "../shared_prefs/galileo_shared_preferences.xml");
        if (file2.exists()) {
            String name = file2.getName();
            Intrinsics.p(name, "getName(...)");
            files.add(new ZipInfo(file2, name));
        }
        GalileoApp app = DatabaseHelper.getApp();
        Uri fromFile = Uri.fromFile((File) zipFileRef.c);
        Intrinsics.p(fromFile, "fromFile(...)");
        return ViewBinder.writeZip(app, files, fromFile);
    }
}
