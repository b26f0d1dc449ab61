/*
 * Negative ids pass through untouched; other streams refresh the shared limiter's rate from the
 * app config and count as active until closed.
 */
package app.predownload;

import app.config.AppConfig;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Throttles the reads of pre-download streams (id >= 0) to the configured rate, all together;
 * the limiter counts the open ones.
 */
final class StreamWrapper extends FilterInputStream {
    static final BandwidthLimiter LIMITER = new BandwidthLimiter(0);
    private boolean open = true;

    private StreamWrapper(InputStream in) {
        super(in);
        LIMITER.activeCount.incrementAndGet();
    }

    static InputStream wrap(InputStream in, byte id, int fileType) {
        if (id < 0) {
            return in;
        }
        // The rate is re-read on each wrap, so a config change reaches the limiter at the next
        // wrapped stream.
        LIMITER.setRate(AppConfig.getInstance().getConfig().rate);
        return new StreamWrapper(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // Only delivered bytes are charged; end of stream (-1) consumes nothing.
        if (b >= 0) {
            LIMITER.consume(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            LIMITER.consume(n);
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        // The flag keeps a repeated close from lowering the active count twice.
        if (open) {
            open = false;
            LIMITER.activeCount.decrementAndGet();
        }
        super.close();
    }
}
