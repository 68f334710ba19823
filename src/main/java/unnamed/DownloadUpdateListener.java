/*
 * The update dialog's "Download update" button: starts the download of the offered APK. A required
 * dialog's button is taken over by MandatoryUpdateShowListener once the dialog shows.
 */
package unnamed;

import android.content.DialogInterface;

public final class DownloadUpdateListener implements DialogInterface.OnClickListener {
    public final boolean required;
    public final UpdateManager manager;
    public final UpdateInfo info;

    public DownloadUpdateListener(boolean required, UpdateManager manager, UpdateInfo info) {
        this.required = required;
        this.manager = manager;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        manager.startDownload(info);
    }
}
