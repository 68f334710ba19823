/*
 * A product record's data: the id of the product associated with its origin, or null.
 */
package unnamed;

public final class ProductRecordData implements ProductRecord {
    public final Integer originAssociatedProductId;

    public ProductRecordData(Integer originAssociatedProductId) {
        this.originAssociatedProductId = originAssociatedProductId;
    }
}
