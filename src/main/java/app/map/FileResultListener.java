/*
 * Turns a fragment result into the outcome of a suspended coroutine. Depending on the bundle's
 * result code, it resumes the waiting continuation with the original file, with a new file name
 * that does not exist yet, or with a cancellation failure.
 */
package app.map;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import app.account.ResultBox;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.Continuation;

import app.utils.ViewUtils;

import java.io.File;
import java.util.concurrent.CancellationException;

public final class FileResultListener implements androidx.fragment.app.FragmentResultListener {

    public final Continuation callback;
    public final File originalFile;
    public final File fileName;
    public final String directory;
    public final String suffix;

    public FileResultListener (Continuation callback,
                              File originalFile,
                              File fileName,
                              String directory,
                              String suffix) {
        this.callback = callback;
        this.originalFile = originalFile;
        this.fileName = fileName;
        this.directory = directory;
        this.suffix = suffix;
    }

    // Result code 0 keeps the original file, 1 resolves a file from the given parts, anything else cancels
    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        // The request key is only null-checked. The outcome depends solely on the bundle.
        Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
        switch (bundle.getInt("resultCode")) {
            case 0:
                this.callback.resumeWith(ResultBox.box(this.originalFile));
                break;
            case 1:
                File file = app.utils.ViewUtils.siblingFile(this.fileName, this.directory, this.suffix);
                // If the first candidate exists, the directory argument gets " (1)", then " (2)",
                // and so on. For example, when the plain name and " (1)" both exist, the file for
                // " (2)" is returned. The loop ends only when a candidate does not exist.
                for (int i = 1; file.exists(); i++) file = app.utils.ViewUtils.siblingFile(this.fileName, this.directory + " (" + i + ")", this.suffix);
                this.callback.resumeWith(ResultBox.box(file));
                break;
            default:
                // The cancellation is wrapped as a Result failure, so the awaiting coroutine
                // resumes by throwing CancellationException instead of receiving a file.
                Object failure = kotlin.ResultKt.createFailure(new CancellationException());
                this.callback.resumeWith(ResultBox.box(failure));
        }

    }
}
