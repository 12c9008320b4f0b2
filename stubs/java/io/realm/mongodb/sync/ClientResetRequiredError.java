// Stand-in for Realm's sync service (io.realm.mongodb.sync): the server asked for a client reset. Without
// the server it is never raised.
package io.realm.mongodb.sync;

import io.realm.mongodb.AppException;
import io.realm.mongodb.ErrorCode;

public class ClientResetRequiredError extends AppException {
    ClientResetRequiredError(String errorMessage) {
        super(ErrorCode.UNKNOWN, errorMessage);
    }

    public void executeClientReset() {
        throw new IllegalStateException("No client reset is pending: Realm Sync is off without its server");
    }
}
