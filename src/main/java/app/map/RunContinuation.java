/*
 * Continuation for Importer.runMigrations: it keeps the last resumed result, a Migration reference
 * and the resume label, and re-enters runMigrations with itself when resumed.
 */
package app.map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunContinuation extends ContinuationImpl {
    public Migration migration;
    public int label;
    public Object result;
    public final Importer importer;

    public RunContinuation(Importer importer, Continuation continuation) {
        super(continuation);
        this.importer = importer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The return value of runMigrations, including the suspension marker, is passed back
        // without wrapping.
        return this.importer.runMigrations(null, this);
    }
}
