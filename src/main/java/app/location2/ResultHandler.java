/*
 * Dispatches pending-result messages by their what code on the looper it is built with. Code 2
 * forces a timeout failure on the pending result carried in the message, unless that result is
 * already ready. Code 1 unpacks a Pair, checks its first element and casts its second to a result
 * holder. Any other code is logged with a stack trace and otherwise ignored.
 */
package app.location2;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import w2.PendingResultHolder;

public final class ResultHandler extends z0.LooperHandler {
    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                // The exception is built only to attach a stack trace to the log entry; it is
                // never thrown.
                Exception stacktrace = new Exception();
                Log.wtf("BasePendingResult", "Don't know how to handle message: " + what, stacktrace);
            } else {
                BasePendingResult pendingResults = (BasePendingResult) message.obj;
                pendingResults.forceFailureUnlessReady(Status.RESULT_TIMEOUT);
            }
        } else {
            Pair pair = (Pair) message.obj;
            androidx.activity.CastHelper.check(pair.first);
            PendingResultHolder holder = (PendingResultHolder) pair.second;
            try {
                // Delivering the result always fails here
                throw null;
            } catch (RuntimeException e) {
                ResultThreadLocal threadLocal = BasePendingResult.resultThreadLocal;
                throw e;
            }
        }
    }

    public ResultHandler(Looper looper, int i) {
        super(looper, i);
    }
}
