/*
 * Exposes native actions to JavaScript running in the activity's WebView through
 * @JavascriptInterface methods. These calls arrive off the UI thread, so most methods only
 * validate their arguments and post a task to MainActivity.runOnUiThread.
 * areNativeNotificationsEnabled is the exception: it answers synchronously. The activity and its
 * downloadHelper are the shared state, and downloadHelper may be null, in which case the
 * update-related calls do nothing.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.valdanix.apk.MainActivity;

public final class JsBridge {
    /**
     * Owning activity; every UI-bound task is posted through its runOnUiThread.
     */
    public final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showAbout() throws PackageManager.NameNotFoundException {
        UpdateManager updateManager = this.activity.downloadHelper;
        if (updateManager != null) {
            MainActivity hostActivity = updateManager.activity;
            // NameNotFoundException from getPackageInfo is not caught here, so it propagates out
            // of the bridge call.
            String versionName = hostActivity.getPackageManager()
                    .getPackageInfo(hostActivity.getPackageName(), 0).versionName;
            // versionName can be null, so a fixed fallback is shown instead.
            String version = versionName == null ? "Unknown" : versionName;
            String packageLine = "Package ID: " + hostActivity.getPackageName() + "\n";
            String versionLine = "Version: " + version + "\n";
            String message = "Developer: Sample Studio\nPublisher: Sample Studio\n" + packageLine + versionLine
                    + "Distribution: Sample Channel\nWebsite: https://sample-studio.example";
            // The dialog text is handed to the update manager's activity, which shows it on the UI
            // thread.
            hostActivity.runOnUiThread(new MessageTask(updateManager, message, 1));
        }
    }

    @JavascriptInterface
    public void shareText(String title, String body) {
        // Trim characters that are whitespace or Unicode space characters from both ends
        int start = 0;
        // A two-phase scan: start first skips leading blanks, then end walks back over trailing
        // ones. For "  Hi " start stops at 2 and end at 3, giving "Hi". An all-blank title leaves
        // start past end and yields an empty string. A null title throws.
        int end = title.length() - 1;
        boolean startFound = false;
        while (start <= end) {
            char c = title.charAt(startFound ? end : start);
            boolean whitespace = Character.isWhitespace(c) || Character.isSpaceChar(c);
            if (!startFound) {
                if (!whitespace) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!whitespace) {
                    break;
                }
                end--;
            }
        }
        String trimmedTitle = title.subSequence(start, end + 1).toString();
        String boundedTitle = StringBlankCheck.truncate(80, trimmedTitle);
        // Trimming happens before the 80-character bound, and an empty result falls back to a
        // default title.
        String finalTitle = StringBlankCheck.isBlank(boundedTitle) ? "Share" : boundedTitle;
        String boundedBody = StringBlankCheck.truncate(5000, body);
        // A blank body shares nothing, and JavaScript gets no signal that the call was ignored.
        if (!StringBlankCheck.isBlank(boundedBody)) {
            activity.runOnUiThread(new ShareTask(activity, finalTitle, boundedBody, 3));
        }
    }

    @JavascriptInterface
    public void closeApp() {
        activity.runOnUiThread(new BridgeTask(activity, 4));
    }

    @JavascriptInterface
    public void startGoogleSignIn() {
        activity.runOnUiThread(new BridgeTask(activity, 1));
    }

    @JavascriptInterface
    public void checkForAppUpdate() {
        UpdateManager updateManager = activity.downloadHelper;
        if (updateManager != null) {
            // Called directly on the JavaScript thread rather than posted to the UI thread.
            updateManager.checkForUpdates(true);
        }
    }

    @JavascriptInterface
    public void requestNativePushPermissionAndToken() {
        activity.runOnUiThread(new BridgeTask(activity, 2));
    }

    @JavascriptInterface
    public void refreshNativePushTokenIfPermitted() {
        activity.runOnUiThread(new BridgeTask(activity, 5));
    }

    @JavascriptInterface
    public boolean areNativeNotificationsEnabled() {
        // Returns straight to JavaScript, building a fresh NotificationSender on each call.
        return new NotificationSender(activity).notificationManager.areNotificationsEnabled();
    }

    @JavascriptInterface
    public void updateBackState(String raw) {
        // The raw string is passed through unparsed, and BackStateTask interprets it on the UI
        // thread.
        activity.runOnUiThread(new BackStateTask(activity, raw));
    }

    @JavascriptInterface
    public void retryWebConnection() {
        activity.runOnUiThread(new BridgeTask(activity, 3));
    }
}
