package app.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The filter that smooths the recorded altitude and speed. */
public class ExponentialSmootherTest {
    @Test
    public void firstReadingPassesThroughAndLaterOnesMoveByTheGain() {
        ExponentialSmoother filter = new ExponentialSmoother(1, 4, 1);
        assertEquals(100.0, filter.update(100), 1e-9);
        assertEquals(4.0 / 3.0, filter.stateVariance, 1e-9);
        // predicted variance 7/3, gain 7/3 / (7/3 + 4) = 7/19 of the way to the new reading
        assertEquals(100 + 30 * 7.0 / 19, filter.update(130), 1e-9);
    }
}
