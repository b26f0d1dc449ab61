package app.download;

/**
 * Tells the pre-download server which URLs it must not fetch.
 */
public interface ServerListener {
    boolean isBlocked(String url);
}
