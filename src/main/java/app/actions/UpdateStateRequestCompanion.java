package app.actions;

import serialization.core.Serializer;

public final class UpdateStateRequestCompanion {
    /**
     * Always returns the shared singleton, never a new serializer.
     */
    public final Serializer serializer() {
        return UpdateStateRequestSerializer.INSTANCE;
    }
}
