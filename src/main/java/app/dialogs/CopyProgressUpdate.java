/*
 * Refreshes the copy-progress views of ProgressDialogFragment from a snapshot of values captured
 * when the coroutine is built. create copies every captured value into a fresh instance bound to
 * the given continuation, and invoke runs that copy's invokeSuspend, which finishes without
 * suspending. It sets the total-size headline, then the per-file percent and name label, then the
 * remaining-time line, which divides milliseconds by 1000.0 so that 90500 ms is formatted as 90.5
 * seconds. Because it sets view text directly, it must be launched on the UI thread.
 */
package app.dialogs;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.map.UnitFormatter;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import app.utils.ViewUtils;

import java.util.Locale;

import app.dispatch2.f4_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * The arity of 2 passed to super matches Function2, whose arguments invoke casts to a
 * CoroutineScope and a Continuation.
 */
public final class CopyProgressUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final f4_2 binding;
    public final long copiedBytes;
    public final ProgressDialogFragment parent;
    public final long remainingMillis;
    public final int totalFiles;
    public final long totalBytes;
    public final FileInfo fileInfo;

    public CopyProgressUpdate(f4_2 binding, ProgressDialogFragment parent, long totalBytes, FileInfo fileInfo, long copiedBytes, int totalFiles, MainActivity activity, long remainingMillis, Continuation continuation) {
        super(2, continuation);
        this.binding = binding;
        this.parent = parent;
        this.totalBytes = totalBytes;
        this.fileInfo = fileInfo;
        this.copiedBytes = copiedBytes;
        this.totalFiles = totalFiles;
        this.activity = activity;
        this.remainingMillis = remainingMillis;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored, so every launch renders the same captured snapshot.
        return new CopyProgressUpdate(this.binding, this.parent, this.totalBytes, this.fileInfo, this.copiedBytes, this.totalFiles, this.activity, this.remainingMillis, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CopyProgressUpdate) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine is resumed with a failure result, this rethrows it before any view is
        // touched.
        kotlin.ResultKt.throwOnFailure(obj);
        this.binding.a.setText(String.format(Locale.getDefault(), this.parent.getString(R.string.copying_maps), new Object[]{UnitFormatter.formatFileSize(this.totalBytes)}));
        // percent stays 0 when the file size is 0, so an empty file shows 0 % rather than dividing
        // by zero.
        long percent = 0;
        // A null fileInfo means there is no current file, so the bar is reset and both labels are
        // blanked.
        if (this.fileInfo == null) {
            ((ProgressBar) this.binding.e).setProgress(0);
            TextView textView = (TextView) this.binding.g;
            textView.setText("");
            TextView textView2 = (TextView) this.binding.c;
            textView2.setText("");
        } else {
            if (this.fileInfo.size != 0) {
                // Multiplying before dividing keeps integer precision, and the result is
                // truncated: 1023 copied of 2048 gives 102300 / 2048 = 49, not 50.
                percent = this.copiedBytes * 100 / this.fileInfo.size;
            }
            ((ProgressBar) this.binding.e).setProgress((int) percent);
            ((TextView) this.binding.g).setText(String.format(Locale.getDefault(), "%d %%", new Object[]{new Long(percent)}));
            ((TextView) this.binding.c).setText(String.format(Locale.getDefault(), "%s (%d/%d)", new Object[]{this.fileInfo.name, new Integer(this.fileInfo.index), new Integer(this.totalFiles)}));
        }
        ((TextView) this.binding.f).setText(String.format(Locale.getDefault(), this.activity.getString(R.string.time_remaining), new Object[]{UnitFormatter.formatDuration((double) (this.remainingMillis / 1000.0d), true)}));
        // Both branches reach the remaining-time line above, so it is refreshed even when no file
        // is current.
        return Unit.INSTANCE;
    }
}
