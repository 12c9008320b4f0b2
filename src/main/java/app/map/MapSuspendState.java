/*
 * Holds the suspended state of Importer.checkImportLimit. It stores an activity, the last resumed
 * result and a state label. When resumed, it calls checkImportLimit again with itself as the
 * continuation.
 */
package app.map;

import com.garvobex.galileo.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MapSuspendState extends ContinuationImpl {
    public MainActivity activity;
    public Object result;
    public int label;
    public final Importer importer;

    public MapSuspendState(Importer importer, Continuation continuation) {
        super(continuation);
        this.importer = importer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // On resume, the other arguments are passed as null, 0 and false, and this frame supplies
        // the state.
        return this.importer.checkImportLimit(null, 0L, false, this);
    }
}
