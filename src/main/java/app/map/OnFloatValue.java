/*
 * Callback that receives a single float value.
 */
package app.map;

public interface OnFloatValue {
    void accept(float value);
}
