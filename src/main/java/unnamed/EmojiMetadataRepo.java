/*
 * A loaded emoji font: its typeface and its OpenType 'meta' table. IndexedTask 10, run on
 * executor (the main thread), fills dataMaps from the table: each data map's tag to its bytes.
 */
package unnamed;

import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class EmojiMetadataRepo {
    public final Typeface typeface;
    public final ByteBuffer metadata;
    public final Executor executor = TaskExecutors.DEFAULT;
    public final HashMap<String, ByteBuffer> dataMaps = new HashMap<>();

    public EmojiMetadataRepo(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
