package app.download.errors;

/**
 * A read that cannot be cached: the body is incomplete or the cache write failed.
 */
public class StreamException extends RuntimeException {
    public StreamException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
