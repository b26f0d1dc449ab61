package app.util;

/**
 * A one-argument check or function.
 */
public interface Checker<I, O> {
    O invoke(I in);
}
