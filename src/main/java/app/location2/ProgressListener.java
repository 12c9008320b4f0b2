/*
 * Callback contract with a completion signal and an integer status update.
 */
package app.location2;

public interface ProgressListener {
    void onDone();

    void onStatus(int i);
}
