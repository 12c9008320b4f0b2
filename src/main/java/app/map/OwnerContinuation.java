package app.map;

import com.garvobex.galileo.MainActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of an Importer.importFromUri call: the resume value in result, the
 * state in label, and the owner the call resumes on.
 */
public final class OwnerContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Importer owner;
    public MainActivity activity;
    public Importer cachedOwner;

    public OwnerContinuation(Importer owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the continuation as resumed before it is handed back to
        // importFromUri.
        label |= Integer.MIN_VALUE;
        return Importer.importFromUri(owner, null, null, 0, this);
    }
}
