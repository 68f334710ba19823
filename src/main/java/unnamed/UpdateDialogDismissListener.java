/*
 * Forgets the update dialog once it is dismissed, so the next check may show a new one.
 */
package unnamed;

import android.content.DialogInterface;

public final class UpdateDialogDismissListener implements DialogInterface.OnDismissListener {
    public final UpdateManager manager;

    public UpdateDialogDismissListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        manager.updateDialog = null;
    }
}
