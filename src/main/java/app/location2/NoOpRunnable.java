/*
 * A Runnable that does nothing, shared through the single NOOP instance.
 */
package app.location2;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable NOOP = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
