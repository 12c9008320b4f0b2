/*
 * Receives an integer result code and an untyped result payload.
 */
package app.map;

public interface ResultCallback {
    void onResult(int resultCode, Object resultData);
}
