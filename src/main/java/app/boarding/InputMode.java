/*
 * The three input modes passed to GestureCallbacks.onModeChanged: touch, keyboard and zoom-to.
 */
package app.boarding;

public enum InputMode {
    Touch,
    Keyboard,
    ZoomTo
}
