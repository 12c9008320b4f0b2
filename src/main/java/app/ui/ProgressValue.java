/*
 * Exposes a float value that callers can read and replace.
 */
package app.ui;

public interface ProgressValue {
    float getValue();
    void setValue(float value);
}
