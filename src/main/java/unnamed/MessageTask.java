/*
 * Shows a message from the bridge on the UI thread; variant 1 is the about dialog.
 */
package unnamed;

import android.app.AlertDialog;

public final class MessageTask implements Runnable {
    public final UpdateManager manager;
    public final String message;
    public final int variant;

    public MessageTask(UpdateManager manager, String message, int variant) {
        this.manager = manager;
        this.message = message;
        this.variant = variant;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(manager.activity).setTitle("About VORTEX").setMessage(message).setPositiveButton("OK", null).show();
    }
}
