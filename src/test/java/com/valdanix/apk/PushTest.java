/* Push permission, the token reaching the page, its failure and its cancellation on stop. */
package com.valdanix.apk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppInstances.defaultApp;

import android.app.Activity;
import android.app.NotificationManager;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import start.AppStart;

/**
 * Push tests observe only what reaches the page script, together with the shadow's permission and
 * activity-result records.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * PERM is the runtime notification permission. ASK and REFRESH are the two page calls, where
     * only ASK may prompt the user.
     */
    static final String PERM = "android.permission.POST_NOTIFICATIONS", ASK = "requestNativePushPermissionAndToken()",
            REFRESH = "refreshNativePushTokenIfPermitted()";
    final AppStart app = new AppStart();

    /**
     * Runs "-" as a marker script, so last() still returning "-" later proves nothing new was sent
     * to the page.
     */
    void mark() {
        app.activity.getWebView().evaluateJavascript("-", null);
    }

    String last() {
        return app.page.getLastEvaluatedJavascript();
    }

    /**
     * Takes the text between the first '(' and the closing ')'. It decodes that as a JSON string
     * literal, then parses the string as an object. For example,
     * onNativeMessage("{\"type\":\"x\"}") yields {"type":"x"}.
     */
    JSONObject sent() throws Exception {
        String s = last();
        return new JSONObject((String) new JSONTokener(s.substring(s.indexOf('(') + 1, s.length() - 1)).nextValue());
    }

    String token() throws Exception {
        assertEquals("pushToken", sent().getString("type"));
        return sent().getString("token");
    }

    ShadowActivity device() {
        return shadowOf((Activity) app.activity);
    }

    @Test
    public void permissionAnswerDecidesToken() throws Exception {
        app.start();
        mark();
        // Without the permission, REFRESH sends nothing and never prompts.
        app.play(REFRESH);
        assertEquals("-", last());
        app.play(ASK);
        ShadowActivity.PermissionsRequest asked = device().getLastRequestedPermission();
        assertArrayEquals(new String[]{PERM}, asked.requestedPermissions);
        // The permission request must carry the notification launcher's request code, so its
        // answer is routed back to that launcher.
        assertEquals(app.activity.getNotificationLauncher().requestCode, asked.requestCode);
        app.play("@deny");
        assertEquals("{\"type\":\"pushPermission\",\"granted\":false}", sent().toString());
        app.call(ASK);
        app.play("@grant");
        String token = token();
        // The token the page receives must be the one the default Firebase instance holds.
        assertEquals(FirebaseMessaging.getInstance(defaultApp()).token, token);
        asked = device().getLastRequestedPermission();
        for (String call : new String[]{ASK, REFRESH}) {
            mark();
            app.play(call);
            assertEquals(token, token());
        }
        // Once the permission is granted, both ASK and REFRESH deliver the same token without a
        // new permission request, which is shown by the last request staying the same object.
        assertSame(asked, device().getLastRequestedPermission());
    }

    @Test
    public void failureReachesPageAndStopCancels() throws Exception {
        app.start();
        shadowOf(app.activity.getApplication()).grantPermissions(PERM);
        // The setting lives on a shared Firebase instance, so finally turns it back on even if
        // play throws. Otherwise later tests would keep failing.
        FirebaseMessaging.getInstance(defaultApp()).tokenApiSetting.disabled = true;
        try {
            app.play(ASK);
        } finally {
            FirebaseMessaging.getInstance(defaultApp()).tokenApiSetting.disabled = false;
        }
        assertEquals("pushTokenError", sent().getString("type"));
        // The page gets the failure's message text under "error", not a fixed code.
        assertTrue(sent().getString("error").startsWith("API disabled."));
        mark();
        app.activity.requestPushToken();
        // The token is requested and the activity is stopped before pending work runs. The page
        // must then get nothing, which shows a stopped activity drops the answer.
        app.controller.pause().stop();
        app.settle();
        assertEquals("-", last());
    }

    @Test
    public void notificationsOffGoThroughSettings() throws Exception {
        app.start();
        shadowOf(app.activity.getApplication()).grantPermissions(PERM);
        NotificationManager notifications = app.activity.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        mark();
        // With permission granted but notifications turned off, REFRESH still sends nothing. ASK
        // opens this app's notification settings under the permission launcher's request code.
        app.play(REFRESH);
        app.play(ASK);
        ShadowActivity.IntentForResult started = device().getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.intent.getAction());
        assertEquals(app.activity.getPackageName(), started.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(app.activity.getPermissionLauncher().requestCode, started.requestCode);
        // Both returns use RESULT_CANCELED, so only the live notification state decides the
        // outcome. Returning while still off sends nothing, and returning after turning them on
        // sends the token.
        for (boolean on : new boolean[]{false, true}) {
            assertEquals("-", last());
            shadowOf(notifications).setNotificationsEnabled(on);
            device().receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            app.settle();
        }
        assertEquals(FirebaseMessaging.getInstance(defaultApp()).blockingGetToken(), token());
    }
}
