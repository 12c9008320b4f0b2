package app.actions;

/**
 * Static entry point that returns the shared UpdateStateResponseSerializer.INSTANCE and never
 * creates a new one.
 */
public final class UpdateStateResponseCompanion {
    public final s6.b_2 serializer() {
        return UpdateStateResponseSerializer.INSTANCE;
    }
}
