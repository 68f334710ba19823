// The web shell's jobs through MainActivity: launch, links, upload, back, about, share, close, notifications, messages, resume and destroy.
package com.valdanix.apk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import start.AppStart;
import unnamed.JsBridge;

/**
 * Each test drives a MainActivity built by AppStart under Robolectric. It checks the page and
 * shadow state the activity leaves behind, not its internals.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Shared harness: start builds and resumes the activity, page is the shadow of its WebView,
     * and play, call and settle feed page actions and run pending work.
     */
    AppStart app = new AppStart();
    MainActivity activity;

    @Before
    public void start() {
        // The activity field must be reread after every app.start, because each start creates a
        // new MainActivity.
        app.start();
        activity = app.activity;
    }

    /**
     * Returns the most recent script the activity ran in the page, which is how messages sent to
     * the page are observed.
     */
    String script() {
        return app.page.getLastEvaluatedJavascript();
    }

    /**
     * Pops the next started intent from the shadow queue, or returns null when nothing was started
     * since the last pop.
     */
    Intent started() {
        return shadowOf((Activity) activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsSplashThenHomeWithBridgeAndInsets() throws Exception {
        // Builds a separate activity here, because the shared one from start has already passed
        // the splash delay this test measures.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("file:///android_asset/splash.html", shadowOf(a.getWebView()).getLastLoadedUrl());
        assertTrue(a.getWebView().getSettings().getAllowFileAccess());
        a.getAssets().open("splash.html").close();
        // At 1799 ms the splash is still showing. One more millisecond loads the home URL, so the
        // switch happens at 1800 ms after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1799));
        assertTrue(a.getSplashShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("https://webapp.example", shadowOf(a.getWebView()).getLastLoadedUrl());
        // File access is allowed only while the local splash asset is loaded. It is turned off
        // once the remote home page is shown.
        assertFalse(a.getWebView().getSettings().getAllowFileAccess());
        assertNotNull(shadowOf(a.getWebView()).getJavascriptInterface("AndroidApp"));
        View layout = (View) a.getWebView().getParent();
        // System-window insets of 24 top and 48 bottom must turn into the same padding on the
        // WebView's parent layout.
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build());
        assertEquals(24, layout.getPaddingTop());
        assertEquals(48, layout.getPaddingBottom());
    }

    @Test
    public void linksStayOnAppHostOthersOpenOutsideAndFailedPageRetries() throws Exception {
        WebViewClient client = activity.getWebView().getWebViewClient();
        // Only an https link on the exact app host stays in the WebView: false means the WebView
        // loads it and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(activity.getWebView(), AppStart.request("https://webapp.example/a")));
        assertNull(started());
        // A plain http scheme, a subdomain and a foreign host are each overridden (true) and
        // handed out as an intent whose data is the exact URL.
        for (String url : new String[]{"http://webapp.example/a", "https://sub.webapp.example/", "https://other.example/"}) {
            assertTrue(client.shouldOverrideUrlLoading(activity.getWebView(), AppStart.request(url)));
            assertEquals(Uri.parse(url), started().getData());
        }
        // After the scripted load failure the splash URL is loaded again. The page's
        // retryWebConnection then goes back to the home URL.
        app.play("@fail");
        assertEquals(activity.getSPLASH_URL(), app.page.getLastLoadedUrl());
        app.call("retryWebConnection()");
        assertEquals(activity.getHOME_URL(), app.page.getLastLoadedUrl());
    }

    /**
     * Each file chooser request must be answered exactly once, whether it is picked, cancelled or
     * cut off by destroy. The final size of 3 proves there were no duplicate or missing answers.
     */
    @Test
    public void fileChooserAnswersThePageAndDestroyAnswersNull() throws Exception {
        List<Uri[]> answers = new ArrayList<>();
        WebChromeClient.FileChooserParams params = AppStart.chooserFor("*/*");
        ValueCallback<Uri[]> callback = answers::add;
        WebChromeClient chrome = shadowOf(activity.getWebView()).getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(activity.getWebView(), callback, params));
        app.play("@choose content://files/photo.png");
        assertArrayEquals(new Uri[]{Uri.parse("content://files/photo.png")}, answers.get(0));
        // The stored callback is cleared after answering, so a second result cannot reach the same
        // callback.
        assertNull(activity.getFileChooserCallback());
        chrome.onShowFileChooser(activity.getWebView(), callback, params);
        shadowOf((Activity) activity).receiveResult(shadowOf((Activity) activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
        chrome.onShowFileChooser(activity.getWebView(), callback, params);
        // Destroying while a chooser is pending still answers it, with null, so the page is not
        // left waiting.
        app.controller.pause().stop().destroy();
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
    }

    @Test
    public void backGoesToPageThenHistoryThenFinishes() throws Exception {
        // With no history and no page handler, back finishes the activity.
        app.play("@back");
        assertTrue(activity.isFinishing());
        app.start();
        activity = app.activity;
        // Two pushed history entries let back step through history. Afterward canGoBack is false
        // and the activity stays open.
        app.page.pushEntryToHistory("https://webapp.example/1");
        app.page.pushEntryToHistory("https://webapp.example/2");
        app.play("@back");
        assertFalse(activity.isFinishing());
        assertFalse(activity.getWebView().canGoBack());
        // Once the page reports it handles back, back presses go to the page as a "back" event
        // instead of history or finishing. Reporting "false" restores finishing.
        app.call("updateBackState(\"true\")");
        activity.onBackPressed();
        app.settle();
        assertTrue(script(), script().contains("{detail: \"back\"}"));
        app.call("updateBackState(\"false\")");
        app.play("@back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShareCloseAndNotificationState() throws Exception {
        app.call("showAbout()");
        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("About VORTEX", about.getTitle());
        assertTrue(about.getMessage().toString().contains("Package ID: com.valdanix.apk\nVersion: 1.0\n"));
        String longTitle = " \u2003" + "t".repeat(90) + "  ";
        app.call("shareText(\"" + longTitle + "\", \"" + "b".repeat(5001) + "\")");
        Intent chooser = started();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("t".repeat(80), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(5000, send.getStringExtra(Intent.EXTRA_TEXT).length());
        // A blank title falls back to the subject "Share". A blank body (space, newline, space)
        // starts no share at all.
        app.call("shareText(\"  \", \"body\")");
        assertEquals("Share", started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_SUBJECT));
        app.call("shareText(\"t\", \" \\n \")");
        assertNull(started());
        JsBridge bridge = (JsBridge) app.page.getJavascriptInterface("AndroidApp");
        // The bridge reports the live NotificationManager state, so turning notifications off
        // flips its answer with no other step.
        assertTrue(bridge.areNativeNotificationsEnabled());
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(bridge.areNativeNotificationsEnabled());
        app.call("closeApp()");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messagesReachThePageQuotedAndUrlTrust() {
        activity.dispatchToWeb("a\"b");
        app.settle();
        // The message is written as a quoted string literal with its inner quote escaped, and
        // guarded so that a page without onNativeMessage is not called.
        assertEquals("window.onNativeMessage && window.onNativeMessage(\"a\\\"b\")", script());
        activity.dispatchToWebAlt("x");
        app.settle();
        assertEquals("window.dispatchEvent(new CustomEvent(\"nativemessage\", {detail: \"x\"}))", script());
        assertTrue(activity.isUrlTrusted());
        // Only the https home host counts as trusted. Plain http on that host, a subdomain and the
        // local splash file each fail.
        for (String url : new String[]{"http://webapp.example", "https://sub.webapp.example", "file:///android_asset/splash.html"}) {
            activity.getWebView().loadUrl(url);
            assertFalse(url, activity.isUrlTrusted());
        }
    }

    @Test
    public void resumeAndDestroyKeepOneReceiverAndDropTheBridge() {
        String action = "android.intent.action.DOWNLOAD_COMPLETE";
        // Exactly one download-complete receiver must exist after start. A pause and resume must
        // not register a second one, and destroy must remove it and clear the flag.
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(action)).size());
        app.controller.pause().resume();
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(action)).size());
        app.controller.pause().stop().destroy();
        assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(action)).size());
        assertFalse(activity.downloadHelper.receiverRegistered);
        // Destroy also removes the AndroidApp interface, so the page can no longer call into the
        // dead activity.
        assertNull(app.page.getJavascriptInterface("AndroidApp"));
    }
}
