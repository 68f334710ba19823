/* Update check, manifest rules, dialogs, download, verification and install. */
package com.valdanix.apk;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.UpdateManager.isOfficialDownloadUrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import start.AppStart;
import unnamed.UpdateManager;
import updateserver.UpdateServer;

/**
 * Every test builds its own AppStart and UpdateServer. The assertions go through the UpdateManager
 * that the started activity holds, its SharedPreferences, and the newest dialog that Robolectric
 * recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    UpdateServer server;
    AppStart app = new AppStart();
    /**
     * This is the server's first payload, kept as JSON text. Tests that change server.payload can
     * then rebuild an untouched copy with new JSONObject(base).
     */
    String base;

    /**
     * The server starts before base is read, so base holds the payload as this run's server first
     * serves it.
     */
    @Before public void up() throws Exception { server = new UpdateServer(); server.start(); base = server.payload.toString(); }
    @After public void down() { server.stop(); }

    UpdateManager m() { return app.activity.downloadHelper; }
    SharedPreferences p() { return m().prefs; }
    AlertDialog d() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    String title() { return shadowOf(d()).getTitle().toString(); }
    void start() throws Exception { app.start(); sync(); }
    /**
     * The first settle runs pending main-thread work. Waiting on an empty task acts as a barrier
     * on the manager's background executor. The second settle then handles whatever that
     * background work posted back to the main looper.
     */
    void sync() throws Exception { app.settle(); m().executor.submit(() -> {}).get(); app.settle(); }
    void manual() throws Exception { app.call("checkForAppUpdate()"); sync(); }
    /**
     * Any RuntimeException subclass counts as a refused manifest.
     */
    void refused() { assertThrows(RuntimeException.class, m()::fetchManifest); }
    void tap(String b) { AppStart.tap(b); app.settle(); }
    /**
     * getNextStartedActivity removes the intent it returns, so a later call gives the next started
     * activity or null.
     */
    Intent started() { return shadowOf((Activity) app.activity).getNextStartedActivity(); }

    @Test public void checkOffersUpdateAtMostOnceInSixHours() throws Exception {
        start();
        AlertDialog offer = d();
        assertEquals("VORTEX update available", title());
        assertEquals("Later", offer.getButton(BUTTON_NEGATIVE).getText().toString());
        assertEquals("Download update", offer.getButton(BUTTON_POSITIVE).getText().toString());
        tap("Later");
        assertFalse(offer.isShowing());
        // This automatic check comes right after the first one, so it must not show a new dialog.
        // The latest dialog stays the dismissed offer.
        m().checkForUpdates(false);
        sync();
        assertSame(offer, d());
        // The payload now has latest version 1. last_check is set 21,600,001 ms back, six hours
        // plus 1 ms, so the throttle lets this automatic check run. The check restamps last_check
        // but offers nothing, while the manual check below reports the latest version.
        server.payload.put("latestVersionCode", 1);
        long old = System.currentTimeMillis() - 21600001;
        p().edit().putLong("last_check", old).commit();
        m().checkForUpdates(false);
        sync();
        assertSame(offer, d());
        assertTrue(p().getLong("last_check", 0) > old);
        manual();
        assertEquals("VORTEX", title());
        assertEquals("You are using the latest version of VORTEX.", shadowOf(d()).getMessage().toString());
    }

    @Test public void requiredUpdateCannotBeLeftAndStaysOpenOnDownload() throws Exception {
        // A minimum of 2 above the installed version makes the offer a required, non-cancelable
        // dialog. Tapping download leaves it open with a disabled "Downloading…" button and
        // persists the mandatory flag.
        server.payload.put("minimumVersionCode", 2);
        start();
        AlertDialog req = d();
        assertEquals("VORTEX update required", title());
        assertFalse(shadowOf(req).isCancelable());
        tap("Download update");
        Button b = req.getButton(BUTTON_POSITIVE);
        assertTrue(req.isShowing());
        assertEquals("Downloading…", b.getText().toString());
        assertFalse(b.isEnabled());
        assertTrue(p().getBoolean("mandatory_update_active", false));
        req.dismiss();
        // Even with minimum 1, forceUpdate alone still yields the required dialog.
        server.payload.put("minimumVersionCode", 1).put("forceUpdate", true);
        manual();
        assertEquals("VORTEX update required", title());
    }

    @Test public void failedCheckShowsFailureOrRetryThatChecksAgain() throws Exception {
        server.status = 500;
        start();
        // With status 500, the automatic check at startup shows nothing, but the manual check
        // below reports the failure.
        assertNull(d());
        manual();
        assertEquals("Update check failed", title());
        assertTrue(shadowOf(d()).isCancelable());
        tap("OK");
        // With mandatory_update_active set, the failed check on resume must not be dismissible.
        // Its Retry repeats the check, which now succeeds and finds minimum 2.
        p().edit().putBoolean("mandatory_update_active", true).commit();
        app.play("@resume");
        sync();
        assertEquals("VORTEX update verification required", title());
        assertFalse(shadowOf(d()).isCancelable());
        server.status = 200;
        server.payload.put("minimumVersionCode", 2);
        tap("Retry");
        sync();
        assertEquals("VORTEX update required", title());
    }

    @Test public void manifestRulesRefuse() throws Exception {
        start();
        assertEquals(2, m().fetchManifest().latestVersionCode);
        server.badSignature = true;
        refused();
        server.badSignature = false;
        // Each pair overrides one field of a fresh copy of base: another package name, a minimum
        // (3) above latest (2), a malformed sha256, or an apkUrl on an unofficial host.
        for (Object[] bad : new Object[][]{{"packageName", "com.other"}, {"minimumVersionCode", 3}, {"sha256", "abc"},
                {"apkUrl", "https://evil.example/releases/v.apk"}}) {
            server.payload = new JSONObject(base).put((String) bad[0], bad[1]);
            refused();
        }
        server.payload = new JSONObject(base);
        server.status = 404;
        refused();
        server.status = 200;
        // The padding brings the manifest to exactly 65536 in length, which is accepted. One more
        // unit is refused.
        server.padding = 65536 - server.manifest().length();
        m().fetchManifest();
        server.padding++;
        refused();
        // An explicit default port 443 passes. Port 8443, a trailing slash, dot segments and plain
        // http are each rejected.
        assertTrue(isOfficialDownloadUrl("https://updates.example:443/releases/v.apk"));
        assertTrue(isOfficialDownloadUrl("https://downloads.example/app/download"));
        for (String u : new String[]{"https://updates.example:8443/releases/v.apk", "https://downloads.example/app/download/",
                "https://updates.example/releases/../v.apk", "http://updates.example/releases/v.apk"}) {
            assertFalse(u, isOfficialDownloadUrl(u));
        }
    }

    @Test public void downloadVerifiesAndInstallsAfterPermission() throws Exception {
        start();
        tap("Download update");
        // Starting a download records its DownloadManager id, the target (2) and minimum (1)
        // versions, and the lowercase hex SHA-256 of the served APK.
        long id = p().getLong("download_id", -1);
        assertTrue(id > 0);
        assertEquals(2, p().getLong("target_version", 0));
        assertEquals(1, p().getLong("minimum_version", 0));
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(server.apk)), p().getString("expected_sha256", ""));
        // Marking the request as running makes a second download tap only toast, keeping the same
        // download id.
        shadowOf(shadowOf(m().downloadManager).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        manual();
        tap("Download update");
        assertEquals("VORTEX update is already downloading.", ShadowToast.getTextOfLatestToast());
        assertEquals(id, p().getLong("download_id", -1));
        // The blocking task holds the executor, so the verification queued by completeDownload
        // cannot run yet. The prefs show the in-progress state, verifying set and verified unset,
        // until the latch is released.
        CountDownLatch hold = new CountDownLatch(1);
        m().executor.submit(() -> { hold.await(); return 0; });
        UpdateServer.completeDownload(app.activity);
        app.settle();
        assertTrue(p().getBoolean("verifying_download", false));
        assertFalse(p().getBoolean("verified_download", false));
        hold.countDown();
        sync();
        // Without install permission, a dialog asks for it and no install intent starts. After
        // permission is granted and the activity resumes, an ACTION_VIEW intent for the package
        // archive starts with read-URI permission.
        assertEquals("Allow VORTEX updates", title());
        assertNull(started());
        app.play("@allowinstall");
        app.play("@resume");
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Lowering target_version to 1 makes the pending update count as installed. The next
        // resume removes every download key listed below.
        p().edit().putLong("target_version", 1).commit();
        app.play("@resume");
        for (String k : new String[]{"download_id", "target_version", "expected_sha256", "verified_download", "awaiting_install_permission"}) {
            assertFalse(k, p().contains(k));
        }
    }

    @Test public void verifyingFlagLeftByAKilledAppDoesNotBlockTheNextDownload() throws Exception {
        start();
        // A verifying_download flag left set must not stop a new download from being verified
        // through to the permission step.
        p().edit().putBoolean("verifying_download", true).commit();
        tap("Download update");
        UpdateServer.completeDownload(app.activity);
        sync();
        assertEquals("Allow VORTEX updates", title());
    }

    @Test public void wrongHashIsRejectedAndCleared() throws Exception {
        start();
        tap("Download update");
        // The APK bytes are replaced after the download started, so their hash no longer matches
        // expected_sha256. The download is rejected with a toast, download_id is cleared and no
        // install starts.
        server.apk = new byte[]{1};
        UpdateServer.completeDownload(app.activity);
        sync();
        assertEquals("The downloaded update does not match the official SHA-256 and was rejected.", ShadowToast.getTextOfLatestToast());
        assertFalse(p().contains("download_id"));
        assertNull(started());
    }
}
