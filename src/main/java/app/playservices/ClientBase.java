/*
 * Abstract binder base that is also an AccountAccessor, built with null and zero.
 */
package app.playservices;

import app.binder.BinderBase;

public abstract class ClientBase extends BinderBase implements AccountAccessor {
    public static final int DEFAULT_VALUE = 0;

    protected ClientBase() {
        super(null, 0);
    }
}
