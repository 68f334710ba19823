/*
 * Loads the emoji font at fontUri for one request (DispatchRunnable 6). fetchFonts reports whether
 * the font file opens (result 0) or not (1, not found). finish drops the request once the load
 * has succeeded or failed, so a later run does nothing.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public final class EmojiProcessor {
    public final Object lock = new Object();
    public final Context context;
    public final Uri fontUri;
    public RequestState mRequest;

    public EmojiProcessor(Context context, Uri fontUri, RequestState request) {
        this.context = context;
        this.fontUri = fontUri;
        this.mRequest = request;
    }

    public final FontInfo fetchFonts() {
        try {
            this.context.getContentResolver().openInputStream(this.fontUri).close();
            return new FontInfo(this.fontUri, 0);
        } catch (IOException e) {
            return new FontInfo(this.fontUri, 1);
        }
    }

    public final void finish() {
        synchronized (this.lock) {
            this.mRequest = null;
        }
    }
}
