/*
 * Shares text from the page; variant 3 opens the system share chooser with the title as subject.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class ShareTask implements Runnable {
    public final Activity activity;
    public final String title;
    public final String body;
    public final int variant;

    public ShareTask(Activity activity, String title, String body, int variant) {
        this.activity = activity;
        this.title = title;
        this.body = body;
        this.variant = variant;
    }

    @Override
    public final void run() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
