/*
 * An encoding context: a records each field's value under the field's name, in order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class k30 {
    public final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

    public k30 a(zn field, Object value) {
        fields.put(field.name, value);
        return this;
    }
}
