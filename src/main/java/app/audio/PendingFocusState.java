/*
 * Mutable holder for a focus gain, listener, handler, attributes and ready flag.
 */
package app.audio;

public final class PendingFocusState {
    public boolean ready;
    public int focusGain;
    public Object listener;
    public Object handler;
    public Object attributes;
}
