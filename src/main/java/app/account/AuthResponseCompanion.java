/*
 * Gives access to the shared AuthResponseSerializer instance that encodes and decodes
 * AuthResponse.
 */
package app.account;

import kotlinx.serialization.KSerializer;

public final class AuthResponseCompanion {
    public final KSerializer serializer() {
        return AuthResponseSerializer.instance;
    }
}
