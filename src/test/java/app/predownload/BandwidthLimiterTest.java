package app.predownload;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BandwidthLimiterTest {
    private static final int MB = 1024 * 1024;

    private static long millisToConsume(BandwidthLimiter limiter, int bytes) {
        long start = System.nanoTime();
        limiter.consume(bytes);
        return (System.nanoTime() - start) / 1_000_000;
    }

    @Test
    public void waitsPerWholeMegabyteAtTheConfiguredRate() {
        // 8192 KB/s: 125 ms a MB; two whole MB past the budget wait about 250 ms.
        BandwidthLimiter limiter = new BandwidthLimiter(8192);
        long waited = millisToConsume(limiter, 2 * MB + 1);
        assertTrue("waited " + waited, waited >= 200 && waited < 1000);

        // Less than a whole MB pending does not wait.
        assertTrue(millisToConsume(limiter, MB / 2) < 50);

        // Halving the rate doubles the wait.
        limiter.setRate(4096);
        waited = millisToConsume(limiter, 2 * MB);
        assertTrue("waited " + waited, waited >= 400 && waited < 1500);
    }

    @Test
    public void zeroRateDoesNotWaitAndNegativeThrows() {
        BandwidthLimiter limiter = new BandwidthLimiter(0);
        assertTrue(millisToConsume(limiter, 20 * MB) < 100);
        assertThrows(IllegalArgumentException.class, () -> limiter.setRate(-1));
    }
}
