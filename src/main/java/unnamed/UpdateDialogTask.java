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
    public final UpdateManager dialogState;
    public final UpdateInfo versionInfo;
    public final long installedVersion;
    /**
     * When true, a confirmation dialog is shown even if no newer version exists.
     */
    public final boolean showIfLatest;

    public UpdateDialogTask(UpdateManager dialogState, UpdateInfo versionInfo, long j, boolean z) {
        this.dialogState = dialogState;
        this.versionInfo = versionInfo;
        this.installedVersion = j;
        this.showIfLatest = z;
    }

    @Override
    public final void run() {
        Activity activity;
        Dialog dialog;
        SharedPreferences sharedPreferences;
        UpdateInfo updateInfo = this.versionInfo;
        long j = updateInfo.latestVersionCode;
        activity = this.dialogState.activity;
        sharedPreferences = this.dialogState.prefs;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        long j2 = this.installedVersion;
        // A version code equal to or below the installed one means no update. The mandatory flag
        // is cleared in that case, so a later check failure will not lock the user in.
        if (j <= j2) {
            sharedPreferences.edit().putBoolean("mandatory_update_active", false).apply();
            if (this.showIfLatest) {
                new AlertDialog.Builder(activity).setTitle("VORTEX").setMessage("You are using the latest version of VORTEX.").setPositiveButton("OK", null).show();
                return;
            }
            return;
        }
        dialog = this.dialogState.updateDialog;
        // A dialog that is already showing is kept, so repeated checks do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            // The update is required when the installed version is below the minimum: installed 5
            // with minimum 6 gives true. It is also required when the update is marked mandatory,
            // because at this point versionCode is always above the installed version.
            boolean z = j2 < updateInfo.minimumVersionCode || (updateInfo.forceUpdate && j2 < updateInfo.latestVersionCode);
            final UpdateManager dialogState = this.dialogState;
            UpdateInfo updateInfo2 = this.versionInfo;
            // Persisted before the dialog is shown, so the failure dialog for a later unreachable
            // server matches this decision.
            sharedPreferences.edit().putBoolean("mandatory_update_active", z).apply();
            StringBuilder message = new StringBuilder(StringFormatter.concat("Version ", updateInfo2.latestVersionName, " is available.\n\n"));
            String str = updateInfo2.releaseNotes;
            // Release notes are added only when they are not blank; otherwise the message goes
            // straight to the prompt.
            if (!StringBlankCheck.isBlank(str)) {
                message.append(str);
                message.append("\n\n");
            }
            message.append(z ? "This update is required to continue using VORTEX." : "Would you like to update now?");
            AlertDialog.Builder cancelable = new AlertDialog.Builder(activity).setTitle(z ? "VORTEX update required" : "VORTEX update available").setMessage(message.toString()).setPositiveButton("Download update", new DownloadUpdateListener(z, dialogState, updateInfo2)).setCancelable(!z);
            // Only an optional update gets a Later button. A required one can only be left by
            // downloading.
            if (!z) {
                cancelable.setNegativeButton("Later", null);
            }
            AlertDialog alertDialogShow = cancelable.create();
            alertDialogShow.setCanceledOnTouchOutside(!z);
            alertDialogShow.setOnDismissListener(new UpdateDialogDismissListener(dialogState));
            if (z) {
                alertDialogShow.setOnShowListener(new MandatoryUpdateShowListener(alertDialogShow, dialogState, updateInfo2));
            }
            alertDialogShow.show();
            // Stored after show(), so the next check sees this dialog as showing and skips
            // building another.
            dialogState.updateDialog = alertDialogShow;
        }
    }
}
