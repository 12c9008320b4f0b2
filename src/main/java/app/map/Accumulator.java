/*
 * Mutable holder of a running double total and an untyped list of values.
 */
package app.map;

import java.util.ArrayList;

public final class Accumulator {
    public double total;
    public final ArrayList values = new ArrayList();
}
