/*
 * Checks a finished download off the UI thread (variant 1): the SHA-256 of the downloaded file must
 * equal the expected_sha256 stored when the download started. A match marks the download verified
 * and offers it for install on the UI thread; a mismatch or any error fails the update.
 */
package unnamed;

public final class DownloadVerificationTask implements Runnable {
    public final UpdateManager manager;
    public final long downloadId;
    public final int variant;

    public DownloadVerificationTask(UpdateManager manager, long downloadId, int variant) {
        this.manager = manager;
        this.downloadId = downloadId;
        this.variant = variant;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 1:
                try {
                    String actual = manager.computeSha256(manager.downloadManager.getUriForDownloadedFile(downloadId));
                    if (actual.equals(manager.prefs.getString("expected_sha256", null))) {
                        manager.prefs.edit().putBoolean("verifying_download", false).putBoolean("verified_download", true).apply();
                        manager.activity.runOnUiThread(() -> manager.promptInstall(downloadId));
                    } else {
                        manager.failUpdate("The downloaded update does not match the official SHA-256 and was rejected.");
                    }
                } catch (Exception e) {
                    manager.failUpdate("Could not verify the downloaded update: " + e.getLocalizedMessage());
                }
                return;
        }
    }
}
