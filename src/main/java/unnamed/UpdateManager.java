/*
 * Drives in-app updates, with the vortex_update_state preferences as the state shared between
 * steps. checkForUpdates queues an UpdateCheckTask on a single-thread executor. fetchManifest
 * downloads a signed JSON manifest, checks its RSA signature against a bundled public key, and
 * validates the package, version policy, hash format and APK URL. startDownload enqueues the APK
 * with DownloadManager and stores the download id, target versions and expected SHA-256.
 * resumeDownload and verifyDownload pick up the finished download and hand it to
 * DownloadVerificationTask off the UI thread. promptInstall opens the system installer, and
 * finishIfUpdated clears the state once the installed version reaches the target.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.valdanix.apk.MainActivity;
import com.valdanix.apk.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager {
    private static final String TAG = "VORTEX_UPDATE";

    public final MainActivity activity;
    /**
     * A single worker thread, so update checks and verification tasks never overlap and run in
     * submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final SharedPreferences prefs;
    public final DownloadManager downloadManager;
    /**
     * One method reference to resumeDownload is kept here, so every use of updateCallback gets the
     * same Runnable instance.
     */
    public final Runnable updateCallback = this::resumeDownload;
    public boolean updateCheckInProgress;
    public boolean receiverRegistered;
    // DOWNLOAD_COMPLETE for the stored download picks it up.
    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == prefs.getLong("download_id", -1)) resumeDownload();
        }
    };
    /**
     * Holds the current update dialog. resetDownloadButton and promptInstall only touch it when it
     * is non-null.
     */
    public AlertDialog updateDialog;

    public UpdateManager(MainActivity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("vortex_update_state", Context.MODE_PRIVATE);
        this.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static boolean isOfficialDownloadUrl(String value) {
        Uri uri;
        try {
            uri = Uri.parse(value);
        } catch (Throwable t) {
            uri = null;
        }
        // Uri.getPort returns -1 when the URL names no port, so both an omitted port and an
        // explicit 443 are allowed.
        if (uri == null || !"https".equalsIgnoreCase(uri.getScheme()) || (uri.getPort() != -1 && uri.getPort() != 443)) return false;
        String host = uri.getHost();
        if (host == null) return false;
        String path = uri.getPath();
        if (path == null) path = "";
        // Host names are compared case-insensitively, but paths are not. The downloads host must
        // match /app/download exactly, so /app/download/ with a trailing slash fails.
        return (host.equalsIgnoreCase("updates.example") && path.startsWith("/releases/") && !path.contains(".."))
                || (host.equalsIgnoreCase("downloads.example") && "/app/download".equals(path));
    }

    /**
     * A manual check always runs. An automatic check is skipped while the stored last_check is too
     * recent, and last_check defaults to 0, so the first automatic check always runs. For example,
     * with lastCheck at 1,000,000 and now 18,000,000 ms later, the difference is under 21,600,000
     * and the method returns.
     */
    public final void checkForUpdates(boolean manual) {
        long now = System.currentTimeMillis();
        long lastCheck = prefs.getLong("last_check", 0);
        // Automatic checks run at most once every six hours.
        if (!manual && now - lastCheck < 21600000L) return;

        // The task gets the same timestamp that was used for the interval test.
        executor.execute(new UpdateCheckTask(this, now, manual));
    }

    /**
     * Does nothing unless a positive target version is stored and the installed version has
     * reached it. It then removes the download from DownloadManager, ignoring any failure there,
     * and drops every stored update key.
     */
    public final void finishIfUpdated() {
        long targetVersion = prefs.getLong("target_version", -1);
        if (targetVersion <= 0 || getInstalledVersionCode() < targetVersion) return;
        long downloadId = prefs.getLong("download_id", -1);
        if (downloadId > 0) {
            try {
                downloadManager.remove(downloadId);
            } catch (Throwable ignored) {
            }
        }
        // clearUpdateState does not remove mandatory_update_active, so that flag has to be turned
        // off separately here.
        prefs.edit().putBoolean("mandatory_update_active", false).apply();
        clearUpdateState();
    }

    /**
     * Removes the download and verification keys in one batch. mandatory_update_active and
     * last_check stay in place. apply() commits to memory at once and writes to disk
     * asynchronously.
     */
    public final void clearUpdateState() {
        prefs.edit()
                .remove("download_id")
                .remove("target_version")
                .remove("minimum_version")
                .remove("force_update")
                .remove("expected_sha256")
                .remove("awaiting_install_permission")
                .remove("verifying_download")
                .remove("verified_download")
                .apply();
    }

    /**
     * Can be called from any thread. The preferences are cleared on the caller's thread, and the
     * button reset and toast are posted to the UI thread.
     */
    public final void failUpdate(String message) {
        clearUpdateState();
        activity.runOnUiThread(() -> {
            resetDownloadButton();
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Must run off the UI thread, because it does blocking network I/O. The signature is checked
     * over the signedPayload string exactly as received, before that string is parsed. Only then
     * are the package name, version policy, hash format and APK host checked. Any failure is
     * thrown, never returned as null.
     */
    public final UpdateInfo fetchManifest() throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, InvalidKeySpecException, JSONException {
        // Check for new updates every time (bypass cache)
        String fetchUrl = "https://updates.example/app-update.json?check=" + System.currentTimeMillis();

        HttpURLConnection connection = (HttpURLConnection) new URL(fetchUrl).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(12000);
        connection.setUseCaches(false);
        // With redirects disabled, a 3xx response reaches the status check below and is rejected
        // like any other non-200 code.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Cache-Control", "no-cache, no-store, max-age=0");
        connection.setRequestProperty("Pragma", "no-cache");
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IllegalStateException("Manifest HTTP " + code);
            byte[] body;
            try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                int total = 0;
                while ((read = in.read(buffer)) >= 0) {
                    total += read;
                    // The size is counted before the write, so the body can be at most 65536
                    // bytes. Sixteen full 4096-byte reads fill the limit exactly, and any further
                    // byte throws.
                    if (total > 65536) throw new IllegalStateException("Update manifest is too large");
                    out.write(buffer, 0, read);
                }
                body = out.toByteArray();
            }
            JSONObject envelope = new JSONObject(new String(body, StandardCharsets.UTF_8));
            String signedPayload = envelope.getString("signedPayload");
            String signature = envelope.getString("signature");
            if (!verifySignature(signedPayload, signature)) throw new SecurityException("Update manifest signature is invalid");

            JSONObject payload = new JSONObject(signedPayload);
            // Rejects a correctly signed manifest that was issued for a different application id.
            if (!Objects.equals(payload.getString("packageName"), activity.getPackageName())) {
                throw new SecurityException("Update package ID does not match");
            }
            long latest = payload.getLong("latestVersionCode");
            String latestName = payload.getString("latestVersionName");
            // A missing minimumVersionCode defaults to 1, and a missing forceUpdate defaults to
            // false.
            long minimum = payload.optLong("minimumVersionCode", 1);
            boolean force = payload.optBoolean("forceUpdate", false);
            String apkUrl = payload.getString("apkUrl");
            // The hash is lowercased before the format check, so an uppercase hex hash in the
            // manifest is accepted and stored in lowercase.
            String sha256 = payload.getString("sha256").toLowerCase(Locale.ROOT);
            String notes = payload.optString("releaseNotes", "");
            // Requires 1 <= minimum <= latest. For example, latest 10 with minimum 12 is rejected.
            if (latest < 1 || minimum < 1 || minimum > latest) throw new IllegalArgumentException("Invalid version policy in update manifest");
            if (!sha256.matches("^[a-f0-9]{64}$")) throw new IllegalArgumentException("Invalid APK SHA-256");
            if (!isOfficialDownloadUrl(apkUrl)) throw new SecurityException("APK URL is not on the official download host");
            // Release notes are cut to their first 2000 characters.
            return new UpdateInfo(latest, latestName, minimum, force, apkUrl, sha256, notes.substring(0, Math.min(notes.length(), 2000)));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * On API 33 and up this uses the PackageInfoFlags overload. On API 28 and up it reads the long
     * version code, and below that the int versionCode. NameNotFoundException is rethrown
     * unchecked through sneakyThrow.
     */
    public final long getInstalledVersionCode() {
        try {
            PackageInfo info;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.PackageInfoFlags.of(0));
            } else {
                info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Fails the update when DownloadManager no longer has a URI for the download. On Android O and
     * up, if the app cannot yet request package installs, it records the wait, re-enables the
     * button and offers the unknown-sources settings screen, then returns without installing. The
     * install has to be triggered again after the user returns.
     */
    public final void promptInstall(long downloadId) {
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        if (apkUri == null) {
            failUpdate("The verified APK is no longer available.");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                // Marks in the preferences that installation is waiting on the user to grant the
                // install permission.
                prefs.edit().putBoolean("awaiting_install_permission", true).apply();
                resetDownloadButton();
                new AlertDialog.Builder(activity)
                        .setTitle("Allow VORTEX updates")
                        .setMessage("Android requires you to allow VORTEX to open the system installer for updates. Enable ‘Allow from this source’, then return to VORTEX.")
                        .setPositiveButton("Open settings", (dialog, which) -> {
                            Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(settings);
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
                return;
            }
        }
        prefs.edit().putBoolean("awaiting_install_permission", false).apply();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Lets the installer activity read the content URI that DownloadManager returned.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            // The update dialog is dismissed only after the installer has launched. On failure the
            // dialog stays open with its button re-enabled.
            if (updateDialog != null) updateDialog.dismiss();
            updateDialog = null;
        } catch (Exception e) {
            Log.e(TAG, "Could not open Android package installer", e);
            resetDownloadButton();
            Toast.makeText(activity, "Android could not open the package installer: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs at most once per download. It returns early while a verification is running or after
     * one has succeeded. The verifying flag is set before the query, and failUpdate clears it
     * again when the download is missing or unsuccessful.
     */
    public final void verifyDownload(long downloadId) {
        if (prefs.getBoolean("verifying_download", false) || prefs.getBoolean("verified_download", false)) return;
        prefs.edit().putBoolean("verifying_download", true).apply();
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor == null || !cursor.moveToFirst()) {
                failUpdate("Downloaded update could not be found.");
                return;
            }
            // Only a successful download goes on to verification. Any other status, including one
            // still running, is reported as a failure together with DownloadManager's reason code.
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                int reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                failUpdate("Update download failed (code " + reason + ").");
                return;
            }
        }
        // The downloaded package is checked off the UI thread.
        executor.execute(new DownloadVerificationTask(this, downloadId, 1));
    }

    /**
     * Has to run on the UI thread, which is why failUpdate wraps it. It only acts while the dialog
     * is showing and puts the positive button back to its enabled download state.
     */
    public final void resetDownloadButton() {
        if (updateDialog != null && updateDialog.isShowing()) {
            Button button = updateDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) { button.setEnabled(true); button.setText("Download update"); }
        }
    }

    /**
     * Re-checks a stored download. It does nothing without an id, while a verification is running,
     * or when the query fails or finds no row. A successful download is passed to verifyDownload,
     * a failed one goes to failUpdate, and a download that is pending, running or paused is left
     * alone.
     */
    public final void resumeDownload() {
        long downloadId = prefs.getLong("download_id", -1);
        if (downloadId <= 0 || prefs.getBoolean("verifying_download", false)) return;
        Cursor query;
        try {
            query = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        } catch (Throwable t) {
            query = null;
        }
        try (Cursor cursor = query) {
            if (cursor == null || !cursor.moveToFirst()) return;
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                verifyDownload(downloadId);
            } else if (status == DownloadManager.STATUS_FAILED) {
                int reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                failUpdate("Update download failed (code " + reason + ").");
            }
        }
    }

    /**
     * Streams the file through the ContentResolver in 8 KB chunks. The result is 64 lowercase hex
     * characters, the same format that fetchManifest requires for the expected hash.
     */
    public final String computeSha256(Uri uri) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream input = activity.getContentResolver().openInputStream(uri)) {
            if (input == null) throw new IllegalArgumentException("Could not open downloaded APK");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) >= 0) digest.update(buffer, 0, read);
        }
        StringBuilder hex = new StringBuilder();
        // %02x formats a Byte as an unsigned value, so the byte 10 becomes "0a" and -1 becomes
        // "ff".
        for (byte b : digest.digest()) hex.append(String.format(Locale.ROOT, "%02x", b));
        return hex.toString();
    }

    /**
     * When a download id is already stored, a verified package goes straight to the installer, and
     * a pending, running or paused download only produces a toast. Any other earlier state
     * (failed, missing, or finished but not yet verified) leads to a fresh enqueue that overwrites
     * the stored id and clears a verifying flag left by an earlier run. Any exception is shown as
     * a toast and returns false.
     */
    public final boolean startDownload(UpdateInfo info) {
        try {
            long existing = prefs.getLong("download_id", -1);
            if (existing > 0) {
                // Reopen the installer for an already verified package.
                if (prefs.getBoolean("verified_download", false)) {
                    promptInstall(existing);
                    return true;
                }
                Cursor query;
                try {
                    query = downloadManager.query(new DownloadManager.Query().setFilterById(existing));
                } catch (Throwable t) {
                    query = null;
                }
                // Stays at -1 when the query failed or found no row, so the code falls through to
                // a new download.
                int status = -1;
                try (Cursor cursor = query) {
                    if (cursor != null && cursor.moveToFirst()) {
                        status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    }
                }
                if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_PAUSED) {
                    Toast.makeText(activity, "VORTEX update is already downloading.", Toast.LENGTH_LONG).show();
                    return true;
                }
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.apkUrl));
            request.setTitle("VORTEX " + info.latestVersionName);
            request.setDescription("Downloading official VORTEX update");
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(false);
            // The file name carries the version code. Version 42, for example, is saved as
            // vortex-update-42.apk in the app's external Downloads directory.
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "vortex-update-" + info.latestVersionCode + ".apk");

            long downloadId = downloadManager.enqueue(request);
            prefs.edit()
                    .putLong("download_id", downloadId)
                    .putLong("target_version", info.latestVersionCode)
                    .putLong("minimum_version", info.minimumVersionCode)
                    .putBoolean("force_update", info.forceUpdate)
                    .putBoolean("mandatory_update_active", getInstalledVersionCode() < info.minimumVersionCode
                            || info.forceUpdate && getInstalledVersionCode() < info.latestVersionCode)
                    .putString("expected_sha256", info.sha256)
                    .putBoolean("verifying_download", false)
                    .apply();
            Toast.makeText(activity, "VORTEX update download started.", Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Could not start APK download", e);
            Toast.makeText(activity, "Could not start update download: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Reads the PEM public key from a raw resource and strips its header, footer and all
     * whitespace, then decodes it as an X.509 RSA key. It verifies a Base64 SHA256withRSA
     * signature over the UTF-8 bytes of the payload. A malformed key or signature throws instead
     * of returning false.
     */
    public final boolean verifySignature(String signedPayload, String signatureBase64) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        String keyPem;
        try (InputStream keyStream = activity.getResources().openRawResource(R.raw.vortex_update_public_key);
             InputStreamReader keyReader = new InputStreamReader(keyStream, StandardCharsets.UTF_8);
             BufferedReader keyBuffer = new BufferedReader(keyReader)) {
            StringWriter writer = new StringWriter();
            char[] chunk = new char[8192];
            int read;
            while ((read = keyBuffer.read(chunk)) >= 0) writer.write(chunk, 0, read);
            keyPem = writer.toString();
        }
        String base64 = keyPem
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s", "");
        // When the key text is blank or contains the marker REPLACE_WITH, verification reports
        // false before any decoding is attempted.
        if (isBlank(base64) || base64.contains("REPLACE_WITH")) return false;
        byte[] key = Base64.decode(base64, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        signature.update(signedPayload.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.decode(signatureBase64, Base64.DEFAULT));
    }

    // Blank when every character is whitespace or a space character.
    private static boolean isBlank(String value) {
        // An empty string has no characters to test and counts as blank.
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) return false;
        }
        return true;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original exception is thrown as it
        // is. The RuntimeException return type lets callers write "throw sneakyThrow(e)" so the
        // compiler sees the path end.
        throw (T) thrown;
    }

}
