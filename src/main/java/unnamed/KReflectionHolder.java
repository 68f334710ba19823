/*
 * Marks an object that stands for a reflected callable.
 */
package unnamed;

public interface KReflectionHolder {
}
