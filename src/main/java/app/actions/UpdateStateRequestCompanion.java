/*
 * Gives Kotlin-style access to the shared UpdateStateRequestSerializer.INSTANCE.
 */
package app.actions;

import kotlinx.serialization.KSerializer;

public final class UpdateStateRequestCompanion {
    public final KSerializer serializer() {
        return UpdateStateRequestSerializer.INSTANCE;
    }
}
