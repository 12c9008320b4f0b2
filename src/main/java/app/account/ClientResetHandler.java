/*
 * Wraps a Realm sync ClientResetRequiredError in a no-argument Kotlin function so it can be passed
 * on as a callback. When invoked, it either runs the reset on that error or calls
 * DatabaseHelper.initSync with a fresh kind 0 handler for the same error.
 */
package app.account;

import io.realm.mongodb.sync.ClientResetRequiredError;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// kind 0 runs the client reset; any other kind restarts sync with a kind 0 handler
public final class ClientResetHandler extends Lambda implements Function0 {
    public final int kind;
    public final ClientResetRequiredError error;

    /**
     * The error comes first and the kind second; super(0) gives the Kotlin Lambda base an arity of
     * zero.
     */
    public ClientResetHandler(ClientResetRequiredError clientResetRequiredError, int i) {
        super(0);
        this.kind = i;
        this.error = clientResetRequiredError;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        ClientResetRequiredError clientResetRequiredError = this.error;
        switch (i) {
            case 0:
                int i2 = i;
                // The inner switch tests the same kind as the outer one, so both outer branches
                // reach the same code and only kind decides the path.
                switch (i2) {
                    case 0:
                        // A null error makes the reset path do nothing but return Unit.
                        if (clientResetRequiredError != null) {
                            clientResetRequiredError.executeClientReset();
                        }
                        return unit;
                    default:
                        DatabaseHelper.initSync(null, new ClientResetHandler(clientResetRequiredError, 0));
                        return unit;
                }
            default:
                int i3 = i;
                switch (i3) {
                    case 0:
                        if (clientResetRequiredError != null) {
                            clientResetRequiredError.executeClientReset();
                        }
                        return unit;
                    default:
                        DatabaseHelper.initSync(null, new ClientResetHandler(clientResetRequiredError, 0));
                        return unit;
                }
        }
    }
}
