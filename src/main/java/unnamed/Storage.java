/*
 * Saved records by key: store files a writer's record under a key. A record carries its own key
 * under the name Storage.key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class Storage {
    public static final String key = "key";
    public static final HashMap<String, Map<String, String>> records = new HashMap<>();

    public static void store(StorageWriter writer, String key) {
        records.put(key, writer.values);
    }
}
