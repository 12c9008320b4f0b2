/*
 * A time span from a start time to an end time, with a scale.
 */
package app.map;

public interface TimeRange {
    float getScale();

    long getStartTime();

    long getEndTime();
}
