package app.location;

/**
 * A location source owned by LocationService: the fused provider or the platform one.
 */
public interface Controllable {
    boolean isActive();

    void stop();
}
