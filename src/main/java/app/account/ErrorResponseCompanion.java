/*
 * Hands out the shared ErrorResponseSerializer instance that ErrorResponse.serializer() forwards
 * to.
 */
package app.account;

import kotlinx.serialization.KSerializer;

public final class ErrorResponseCompanion {
    public final KSerializer serializer() {
        return ErrorResponseSerializer.INSTANCE;
    }
}
