package app.account;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine body that runs backupFileJob(onDone) (BackupFileJob.kt) in a scope, for the Java
 * code that launches the backup.
 */
public final class BackupFileJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 onDone;
    public int label;

    public BackupFileJob(Function0 onDone, Continuation completion) {
        super(2, completion);
        this.onDone = onDone;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BackupFileJob(this.onDone, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((BackupFileJob) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        if (this.label == 0) {
            // Resumed here with the job's result once it has been suspended.
            this.label = 1;
            Object outcome = BackupFileJobKt.backupFileJob(this.onDone, this);
            if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return outcome;
            }
        }
        return Unit.INSTANCE;
    }
}
