package app.account;

public final class ContinuationState extends y5.c_2 {
    public DatabaseHelper savedHelper;
    public io.realm.n0_2 savedConfig;
    public Object result;
    public int stateFlags;
    public final DatabaseHelper outer;

    public ContinuationState(DatabaseHelper helper, w5.e_2 completion) {
        super(completion);
        this.outer = helper;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // Sets the top bit of stateFlags, then passes this object back into initialize as its
        // state.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.outer.initialize(null, this);
    }
}
