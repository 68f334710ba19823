/*
 * Marks a property reference.
 */
package unnamed;

public interface KPropertyLike extends KReflectionHolder {
}
