/*
 * Builds one record as named string values.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class StorageWriter {
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void write(String name, String value) {
        values.put(name, value);
    }
}
