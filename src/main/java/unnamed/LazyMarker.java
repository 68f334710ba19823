/*
 * Marks a lazy value or a pending call as not yet holding a result.
 */
package unnamed;

public enum LazyMarker {
    UNSET
}
