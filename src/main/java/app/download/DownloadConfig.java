package app.download;

/**
 * Pre-download settings: parallel tasks, read buffer and the read rate in KB/s (0: unlimited).
 */
public class DownloadConfig {
    public int concurrency = 2;
    public int rate = 0;
    private final int bufferSize = 8192;

    public int getBufferSize() {
        return bufferSize;
    }
}
