package app.map;

import w5.e_2;
import y5.c_2;

public final class RunContinuation extends c_2 {
    public Migration migration;
    public int label;
    public Object result;
    public final Importer importer;

    public RunContinuation(Importer importer, e_2 continuation) {
        super(continuation);
        this.importer = importer;
    }

    /**
     * Flags label with the sign bit so runMigrations resumes from the state saved here.
     */
    @Override
    public final Object j(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.importer.runMigrations(null, this);
    }
}
