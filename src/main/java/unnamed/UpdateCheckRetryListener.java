/*
 * The update-check failure dialog's button. While an update is mandatory it is "Retry" and runs
 * the check again as a manual one; otherwise it is "OK" and only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

public final class UpdateCheckRetryListener implements DialogInterface.OnClickListener {
    public final boolean mandatory;
    public final UpdateManager manager;

    public UpdateCheckRetryListener(boolean mandatory, UpdateManager manager) {
        this.mandatory = mandatory;
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mandatory) manager.checkForUpdates(true);
    }
}
