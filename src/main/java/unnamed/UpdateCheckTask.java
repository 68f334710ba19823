/*
 * One update check on the UpdateManager's executor: fetches the signed manifest, records the check
 * time and posts the update dialog to the UI thread. A failed check is logged and, when the user
 * asked for the check or an update is mandatory, answered with the failure dialog.
 */
package unnamed;

import android.util.Log;

public final class UpdateCheckTask implements Runnable {
    public final UpdateManager manager;
    public final long now;
    public final boolean manual;

    public UpdateCheckTask(UpdateManager manager, long now, boolean manual) {
        this.manager = manager;
        this.now = now;
        this.manual = manual;
    }

    @Override
    public final void run() {
        manager.updateCheckInProgress = true;
        try {
            UpdateInfo info = manager.fetchManifest();
            manager.prefs.edit().putLong("last_check", now).apply();
            manager.activity.runOnUiThread(new UpdateDialogTask(manager, info, manager.getInstalledVersionCode(), manual));
        } catch (Exception e) {
            Log.e("VORTEX_UPDATE", "Update check failed", e);
            if (manual || manager.prefs.getBoolean("mandatory_update_active", false)) {
                manager.activity.runOnUiThread(new DispatchRunnable(1, manager));
            }
        } finally {
            manager.updateCheckInProgress = false;
        }
    }
}
