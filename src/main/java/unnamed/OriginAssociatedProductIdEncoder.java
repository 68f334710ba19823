/*
 * Writes the originAssociatedProductId field of a record to the given context under a key of the
 * same name. A single shared INSTANCE does the work and keeps no per-call state.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class OriginAssociatedProductIdEncoder implements ObjectEncoder<ProductRecord> {

    public static final OriginAssociatedProductIdEncoder INSTANCE = new OriginAssociatedProductIdEncoder();

    public static final FieldDescriptor ORIGIN_ASSOCIATED_PRODUCT_ID_KEY = FieldDescriptor.of("originAssociatedProductId");

    @Override
    public final void encode(ProductRecord record, ObjectEncoderContext context) throws IOException {
        // The record must also be a ProductRecordData. Any other type throws ClassCastException.
        Integer originAssociatedProductId = ((ProductRecordData) record).originAssociatedProductId;
        context.add(ORIGIN_ASSOCIATED_PRODUCT_ID_KEY, originAssociatedProductId);
    }
}
