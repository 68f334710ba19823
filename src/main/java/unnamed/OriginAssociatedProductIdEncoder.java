/*
 * Writes the originAssociatedProductId field of a record to the given context under a key of the
 * same name. A single shared INSTANCE does the work and keeps no per-call state.
 */
package unnamed;

import java.io.IOException;

public final class OriginAssociatedProductIdEncoder implements j30 {

    public static final OriginAssociatedProductIdEncoder INSTANCE = new OriginAssociatedProductIdEncoder();

    public static final zn ORIGIN_ASSOCIATED_PRODUCT_ID_KEY = zn.a("originAssociatedProductId");

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        // The value must be a ProductRecord that is also a ProductRecordData. Any other type
        // throws ClassCastException.
        ProductRecord record = (ProductRecord) value;
        k30 context = (k30) encoderContext;
        Integer originAssociatedProductId = ((ProductRecordData) record).originAssociatedProductId;
        context.a(ORIGIN_ASSOCIATED_PRODUCT_ID_KEY, originAssociatedProductId);
    }
}
