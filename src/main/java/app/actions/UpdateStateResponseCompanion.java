/*
 * Gives access to the shared UpdateStateResponseSerializer instance used to read and write
 * UpdateStateResponse.
 */
package app.actions;

import kotlinx.serialization.KSerializer;

public final class UpdateStateResponseCompanion {
    public final KSerializer serializer() {
        return UpdateStateResponseSerializer.INSTANCE;
    }
}
