/*
 * Keeps a required update dialog open on "Download update": once the dialog shows, its positive
 * button gets a click handler that does not dismiss. The click disables the button, shows that
 * the download is running and starts it; resetDownloadButton restores the button.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class MandatoryUpdateShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final UpdateManager manager;
    public final UpdateInfo info;

    public MandatoryUpdateShowListener(AlertDialog dialog, UpdateManager manager, UpdateInfo info) {
        this.dialog = dialog;
        this.manager = manager;
        this.info = info;
    }

    @Override
    public final void onShow(DialogInterface shown) {
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(view -> {
            button.setEnabled(false);
            button.setText("Downloading…");
            // startDownload has already shown why it could not start.
            if (!manager.startDownload(info)) manager.resetDownloadButton();
        });
    }
}
