/*
 * One emoji font load request; it ends with the loaded repo or with the failure. readMetadata
 * finds the 'meta' table in a font's OpenType table directory (table count at byte 4, then
 * 16-byte records from byte 12: tag, checksum, offset, length) and returns it as its own buffer.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class RequestState {
    private static final int META = 0x6D657461;  // 'meta'
    public EmojiMetadataRepo repo;
    public Throwable failure;

    public static ByteBuffer readMetadata(ByteBuffer font) throws IOException {
        for (int i = 0, count = font.getShort(4) & 0xFFFF; i < count; i++) {
            int record = 12 + 16 * i;
            if (font.getInt(record) == META) {
                int offset = font.getInt(record + 8);
                ByteBuffer table = font.duplicate();
                table.limit(offset + font.getInt(record + 12));
                table.position(offset);
                return table.slice();
            }
        }
        throw new IOException("The font has no meta table.");
    }

    public final void onLoaded(EmojiMetadataRepo repo) {
        this.repo = repo;
    }

    public final void onFailed(Throwable failure) {
        this.failure = failure;
    }
}
