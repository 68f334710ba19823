/*
 * A job on one object, picked by code; the only one used, 10, indexes an EmojiMetadataRepo: the data
 * map records of its 'meta' table (count at byte 12, then from byte 16 twelve bytes each: tag,
 * offset from the table's start, length) go into repo.dataMaps, tag to bytes.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class IndexedTask implements Runnable {
    public final int code;
    public final Object repo;

    public IndexedTask(int code, Object repo) {
        this.code = code;
        this.repo = repo;
    }

    @Override
    public final void run() {
        EmojiMetadataRepo metadataRepo = (EmojiMetadataRepo) this.repo;
        ByteBuffer table = metadataRepo.metadata;
        for (int i = 0, count = table.getInt(12); i < count; i++) {
            int record = 16 + 12 * i;
            byte[] tag = new byte[4];
            for (int j = 0; j < 4; j++) {
                tag[j] = table.get(record + j);
            }
            int offset = table.getInt(record + 4);
            ByteBuffer data = table.duplicate();
            data.limit(offset + table.getInt(record + 8));
            data.position(offset);
            metadataRepo.dataMaps.put(new String(tag, StandardCharsets.US_ASCII), data.slice());
        }
    }
}
