package appcore;

/**
 * One-dimensional Kalman filter used by LocationService to smooth speed and altitude.
 * value is the estimate, current its error variance and previous the variance before the last
 * step. The first measurement is taken as it is.
 */
public final class ValueFilter {
    public final double processNoise;
    public final double measurementNoise;
    public final double initialError;
    public double value;
    public double current;
    public double previous;
    public boolean initialized;

    public ValueFilter(double processNoise, double measurementNoise, double initialError) {
        this.processNoise = processNoise;
        this.measurementNoise = measurementNoise;
        this.initialError = initialError;
        this.current = initialError;
        this.previous = initialError;
    }

    public double filter(double measurement) {
        if (Double.isNaN(measurement) || Double.isInfinite(measurement)) {
            return initialized ? value : measurement;
        }
        if (!initialized) {
            initialized = true;
            value = measurement;
            previous = current;
            current = initialError;
            return value;
        }
        previous = current;
        double predicted = current + processNoise;
        double gain = predicted / (predicted + measurementNoise);
        value += gain * (measurement - value);
        current = (1.0 - gain) * predicted;
        return value;
    }
}
