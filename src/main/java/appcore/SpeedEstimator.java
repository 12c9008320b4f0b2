package appcore;

import java.util.ArrayList;

/**
 * The window of recent samples LocationService derives the average speed from, with the sum of
 * their distances.
 */
public final class SpeedEstimator {
    public final ArrayList<TrackSample> samples = new ArrayList<>();
    public double totalDistance;
}
