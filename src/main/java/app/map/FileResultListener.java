package app.map;

import android.os.Bundle;

import core.Failure;
import core.Intrinsics;
import core.Result;
import callbacks.ResultCallback;
import callbacks.ResultCallbackSource;

import io.sentry.util.b_2;

import java.io.File;
import java.util.concurrent.CancellationException;

/**
 * Reports a fragment result to callback as a file or as a cancellation failure, with exactly one
 * onResult call per received result.
 */
public final class FileResultListener implements androidx.fragment.app.q0_2 {

    public final ResultCallback callback;
    public final File originalFile;
    public final File fileName;
    public final String directory;
    public final String suffix;

    public FileResultListener (ResultCallbackSource callback,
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
    public final void f(Bundle bundle, String requestKey) {
        Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
        // Bundle.getInt returns 0 when resultCode is absent, so a bundle without it keeps the
        // original file.
        switch (bundle.getInt("resultCode")) {
            case 0:
                this.callback.onResult(new Result(this.originalFile));
                break;
            case 1:
                File file = b_2.s1(this.fileName, this.directory, this.suffix);
                this.callback.onResult(new Result(file));
                break;
            default:
                // Any other code, negative ones included, completes the callback with a Failure
                // around a CancellationException instead of a file.
                Failure failure = b_2.N(new CancellationException());
                this.callback.onResult(new Result(failure));
        }

    }
}
