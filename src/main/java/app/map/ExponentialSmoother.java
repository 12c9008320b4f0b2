/*
 * Smooths readings with a one-dimensional Kalman filter whose state does not change between steps.
 * Each update adds processNoise to the variance, weights the new reading by the resulting gain and
 * then shrinks the variance. The first reading becomes the state. With both noises and the initial
 * variance at 1, update(10) returns 10, and update(13) then uses a gain of 0.625 and returns
 * 11.875.
 */
package app.map;

public final class ExponentialSmoother {
    public final double initialValue;
    public final double measurementNoise;
    public final double processNoise;
    public double state;
    public double stateVariance;

    public boolean initialized;
    public ExponentialSmoother(double d, double d2, double d3) {
        this.processNoise = d;
        this.measurementNoise = d2;
        this.initialValue = d3;
        this.stateVariance = d3;
    }
    public final double update(double d) {
        if (!this.initialized) {
            this.stateVariance = this.initialValue;
            this.state = d;
            this.initialized = true;
        }
        double previousState = this.state * 1.0d;
        double predictedVariance = (this.stateVariance * 1.0d * 1.0d) + this.processNoise;
        double scaledVariance = 1.0d * predictedVariance;
        double kalmanGain = scaledVariance / ((scaledVariance * 1.0d) + this.measurementNoise);
        double newState = ((d - (1.0d * previousState)) * kalmanGain) + previousState;
        this.state = newState;
        this.stateVariance = (1 - (kalmanGain * 1.0d)) * predictedVariance;
        return newState;
    }
}
