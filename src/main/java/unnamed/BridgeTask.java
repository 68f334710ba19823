/*
 * Runs a bridge request on the UI thread, picked by code: 0 replaces the splash with the home page
 * and starts the automatic update check; 1 starts Google sign-in, this task receiving the
 * coroutine's ID token or failure for the page; 2 asks for the notification permission (API 33+)
 * or the notification settings, then fetches the push token; 3 loads the home page again; 4 closes
 * the app; 5 fetches the token again when notifications are allowed.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.valdanix.apk.MainActivity;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class BridgeTask implements Runnable, Continuation<Object> {
    public final MainActivity activity;
    public final int code;

    public BridgeTask(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    public static boolean hasNotificationPermission(MainActivity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean notificationsAllowed(MainActivity activity) {
        return hasNotificationPermission(activity) && new NotificationSender(activity).notificationManager.areNotificationsEnabled();
    }

    @Override
    public final void run() {
        switch (code) {
            case 0:
                activity.showMainPage();
                if (activity.downloadHelper != null) {
                    activity.downloadHelper.checkForUpdates(false);
                }
                return;
            case 1: {
                Function1<Continuation<? super Object>, Object> signIn = continuation -> activity.requestGoogleIdToken(false, continuation);
                ContinuationKt.startCoroutine(signIn, this);
                return;
            }
            case 2:
                if (!hasNotificationPermission(activity)) {
                    activity.getNotificationLauncher().launch("android.permission.POST_NOTIFICATIONS");
                } else if (notificationsAllowed(activity)) {
                    activity.requestPushToken();
                } else {
                    activity.getPermissionLauncher().launch(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                }
                return;
            case 3:
                activity.showMainPage();
                return;
            case 4:
                activity.finish();
                return;
            default:
                if (notificationsAllowed(activity)) {
                    activity.requestPushToken();
                }
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
        activity.dispatchToWeb(result instanceof Result.Failure
                ? "{\"type\":\"googleSignInError\",\"error\":" + JSONObject.quote(String.valueOf(((Result.Failure) result).exception.getMessage())) + "}"
                : "{\"type\":\"googleIdToken\",\"idToken\":" + JSONObject.quote((String) result) + "}");
    }
}
