/*
 * Continuation for the suspending Importer.importMapFile. It keeps the values that survive a
 * suspension (activity, uri), the last resumed result, and a state word.
 */
package app.map;

import android.net.Uri;

import com.garvobex.galileo.MainActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveUriContinuation extends ContinuationImpl {
    public MainActivity activity;
    public final Importer owner;
    public Object result;
    public int state;
    public Uri uri;

    public ResolveUriContinuation(Importer importer, Continuation completion) {
        super(completion);
        this.owner = importer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells importMapFile it is being resumed rather than called fresh,
        // so it reads its state from this object; this is why null and 0 arguments are passed.
        this.state |= Integer.MIN_VALUE;
        return Importer.importMapFile(this.owner, null, null, 0, this);
    }
}
