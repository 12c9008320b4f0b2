/*
 * Base type that gives subclasses a shared AtomicBoolean run flag.
 */
package app.map;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AtomicFlagHolder {
    public AtomicBoolean running;
}
