/*
 * Thrown when reflection is asked for and no reflection implementation is present.
 */
package unnamed;

public final class ReflectionUnavailableError extends Error {
    public ReflectionUnavailableError(String message) {
        super(message);
    }
}
