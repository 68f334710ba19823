/*
 * Marks an object whose lifecycle events are observed.
 */
package unnamed;

public interface hx {
}
