/*
 * A property reference whose value can be set on a receiver.
 */
package unnamed;

public interface KMutableHolder {
    Object set(Object receiver, Object value);
}
