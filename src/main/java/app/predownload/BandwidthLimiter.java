package app.predownload;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Throttles in 1 MB chunks, with rate in KB per second. At 2048, one MB takes 0.5 s, and 0
 * disables the delay.
 */
public class BandwidthLimiter {
    private static final long KB = 1024L;
    private static final long MB = KB * KB;
    private long nanosPerChunk;
    private int rate;
    private int pendingBytes = 0;
    private long windowStart = System.nanoTime();

    final AtomicInteger activeCount = new AtomicInteger(0);

    public BandwidthLimiter(int maxRate) {
        rate = 1024; // initial 1MB
        nanosPerChunk = (1000000000L * MB) / (rate * KB);
        setRate(maxRate);
    }

    /**
     * Sleeps for each whole MB past the budget while holding the lock, so concurrent callers wait
     * in turn. An interrupt is logged and kept on the thread, and the chunk is still counted.
     */
    public synchronized void consume(final int size) {
        pendingBytes += size;
        while (pendingBytes > MB) {
            long cur = System.nanoTime();
            long nextWindowNano = cur - windowStart;
            long sleepNano = (nanosPerChunk - nextWindowNano);
            if (sleepNano > 0) {
                try {
                    Thread.sleep(sleepNano / 1000000, (int) (sleepNano % 1000000));
                } catch (InterruptedException e) {
                    Log.e("BandwidthLimiter", Log.getStackTraceString(e));
                    Thread.currentThread().interrupt();
                }
            }
            pendingBytes -= MB;
            windowStart = cur + (sleepNano > 0 ? sleepNano : 0);
        }
    }

    /**
     * A negative rate throws.
     */
    public void setRate(int maxRate) {
        if (maxRate < 0) {
            throw new IllegalArgumentException("maxRate can not less than 0");
        } else {
            rate = maxRate;
        }
        if (rate == 0) {
            nanosPerChunk = 0;
        } else {
            nanosPerChunk = (1000000000L * MB) / (rate * KB);
        }
    }
}
