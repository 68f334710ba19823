/*
 * Marks a product record that an encoder can write.
 */
package unnamed;

public interface ProductRecord {
}
