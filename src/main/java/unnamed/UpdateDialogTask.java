/*
 * Runs after an update lookup and compares the offered version code with the installed one. If the
 * installed version is current, it clears the mandatory flag and may confirm that nothing newer
 * exists. Otherwise it builds an update dialog, which is required or optional, stores the required
 * flag in preferences, and records the dialog on the UpdateManager. That flag later decides
 * whether an update-check failure dialog can be dismissed.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;

public final class UpdateDialogTask implements Runnable {
    public final UpdateManager updateManager;
    public final UpdateInfo updateInfo;
    public final long installedVersion;
    /**
     * When true, a confirmation dialog is shown even if no newer version exists.
     */
    public final boolean showIfLatest;

    public UpdateDialogTask(UpdateManager updateManager, UpdateInfo updateInfo, long installedVersion, boolean showIfLatest) {
        this.updateManager = updateManager;
        this.updateInfo = updateInfo;
        this.installedVersion = installedVersion;
        this.showIfLatest = showIfLatest;
    }

    @Override
    public final void run() {
        long latestVersion = updateInfo.latestVersionCode;
        Activity activity = updateManager.activity;
        SharedPreferences sharedPreferences = updateManager.prefs;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A version code equal to or below the installed one means no update. The mandatory flag
        // is cleared in that case, so a later check failure will not lock the user in.
        if (latestVersion <= installedVersion) {
            sharedPreferences.edit().putBoolean("mandatory_update_active", false).apply();
            if (this.showIfLatest) {
                new AlertDialog.Builder(activity).setTitle("VORTEX").setMessage("You are using the latest version of VORTEX.").setPositiveButton("OK", null).show();
                return;
            }
            return;
        }
        Dialog dialog = updateManager.updateDialog;
        // A dialog that is already showing is kept, so repeated checks do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            // The update is required when the installed version is below the minimum: installed 5
            // with minimum 6 gives true. It is also required when the update is marked mandatory,
            // because at this point versionCode is always above the installed version.
            boolean required = installedVersion < updateInfo.minimumVersionCode || (updateInfo.forceUpdate && installedVersion < updateInfo.latestVersionCode);
            // Persisted before the dialog is shown, so the failure dialog for a later unreachable
            // server matches this decision.
            sharedPreferences.edit().putBoolean("mandatory_update_active", required).apply();
            StringBuilder message = new StringBuilder(StringFormatter.concat("Version ", updateInfo.latestVersionName, " is available.\n\n"));
            String releaseNotes = updateInfo.releaseNotes;
            // Release notes are added only when they are not blank; otherwise the message goes
            // straight to the prompt.
            if (!StringBlankCheck.isBlank(releaseNotes)) {
                message.append(releaseNotes);
                message.append("\n\n");
            }
            message.append(required ? "This update is required to continue using VORTEX." : "Would you like to update now?");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(required ? "VORTEX update required" : "VORTEX update available").setMessage(message.toString()).setPositiveButton("Download update", new DownloadUpdateListener(required, updateManager, updateInfo)).setCancelable(!required);
            // Only an optional update gets a Later button. A required one can only be left by
            // downloading.
            if (!required) {
                builder.setNegativeButton("Later", null);
            }
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(!required);
            alertDialog.setOnDismissListener(new UpdateDialogDismissListener(updateManager));
            if (required) {
                alertDialog.setOnShowListener(new MandatoryUpdateShowListener(alertDialog, updateManager, updateInfo));
            }
            alertDialog.show();
            // Stored after show(), so the next check sees this dialog as showing and skips
            // building another.
            updateManager.updateDialog = alertDialog;
        }
    }
}
