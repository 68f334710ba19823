/*
 * Stand-in for the web page's side of a run, and the host around it (README, "Start"). Starts the
 * update server and the sign-in service stand-ins, creates MainActivity under Robolectric as
 * Android does, lets the splash pass, then reads a file of AndroidApp calls, one a line (for
 * example shareText("Hi", "Hello")), makes each on the bridge the page sees and prints what the
 * app did after it: the URL loaded, a dialog, a toast, an intent started, the script sent to the
 * page. Lines starting with @ play the user and the device instead: @grant and @deny answer a
 * permission request, @tap TEXT presses a dialog button, @back presses back, @link URL follows a
 * link, @fail fails the page load, @upload TYPE opens the file chooser from the page's file input,
 * @choose URI answers it (@choose alone cancels), @download finishes the running download,
 * @allowinstall grants the install permission, @resume leaves and returns. The device's WebView
 * engine is played only as far as the file chooser and the links the app keeps in the view.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.Button;
import android.widget.Toast;

import com.valdanix.apk.MainActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import signin.SignInService;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public ShadowWebView page;
    public String lastUrl, lastScript;
    public Dialog lastDialog;
    public Toast lastToast;

    @Test
    public void run() throws Exception {
        UpdateServer server = new UpdateServer();
        server.start();
        try {
            System.out.println("> start");
            start();
            report();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/host/start/calls.txt")))) {
                if (!line.isBlank()) {
                    System.out.println("> " + line.trim());
                    play(line.trim());
                    report();
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Creates MainActivity as Android does and lets the splash pass. */
    public void start() {
        SignInService.install();
        // Robolectric has no WebView engine; the file chooser's result is parsed as the engine does.
        Object statics = Proxy.newProxyInstance(AppStart.class.getClassLoader(), new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> (int) args[0] == Activity.RESULT_OK && args[1] != null ? new Uri[]{((Intent) args[1]).getData()} : null);
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", Proxy.newProxyInstance(AppStart.class.getClassLoader(),
                new Class<?>[]{WebViewFactoryProvider.class}, (proxy, method, args) -> statics));
        // DownloadManager numbers downloads from 1; Robolectric's from 0, which the app takes as none.
        DownloadManager downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        downloads.remove(downloads.enqueue(new DownloadManager.Request(Uri.parse("https://updates.example/"))));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        page = shadowOf(activity.getWebView());
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1800));
        settle();
    }

    /** Lets the UI thread and the app's worker threads finish what the last step started. */
    public void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void play(String line) throws Exception {
        String[] word = line.split(" ", 2);
        ShadowActivity device = shadowOf(activity);
        switch (word[0]) {
            case "@grant":
            case "@deny": {
                ShadowActivity.PermissionsRequest asked = device.getLastRequestedPermission();
                boolean grant = word[0].equals("@grant");
                if (grant) {
                    shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                }
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                break;
            }
            case "@tap":
                tap(word[1]);
                break;
            case "@back":
                activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
                break;
            case "@link": {
                boolean stays = !activity.getWebView().getWebViewClient().shouldOverrideUrlLoading(activity.getWebView(), request(word[1]));
                System.out.println("  stays in the app: " + stays);
                if (stays) {
                    // The engine loads the link itself: it becomes the page's URL and a history entry.
                    page.pushEntryToHistory(word[1]);
                }
                break;
            }
            case "@fail":
                activity.getWebView().getWebViewClient().onReceivedError(activity.getWebView(), request(activity.getHOME_URL()), null);
                break;
            case "@upload": {
                // The page's <input type="file" accept="TYPE">: the engine asks the app's WebChromeClient.
                ValueCallback<Uri[]> input = chosen -> System.out.println("  page got: " + Arrays.toString(chosen));
                page.getWebChromeClient().onShowFileChooser(activity.getWebView(), input, chooserFor(word[1]));
                break;
            }
            case "@choose":
                device.receiveResult(device.getNextStartedActivityForResult().intent, word.length > 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        word.length > 1 ? new Intent().setData(Uri.parse(word[1])) : null);
                break;
            case "@download":
                UpdateServer.completeDownload(activity);
                break;
            case "@allowinstall":
                shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
                break;
            case "@resume":
                controller.pause().stop().restart().start().resume();
                break;
            default:
                call(line);
        }
        settle();
    }

    /** Presses the button with this text on the topmost dialog showing. */
    public static void tap(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) {
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    Button button = ((AlertDialog) shown.get(i)).getButton(which);
                    if (button != null && button.getText().toString().equals(text)) {
                        button.performClick();
                        return;
                    }
                }
            }
        }
        throw new IllegalStateException("No dialog shows " + text);
    }

    /** Makes one AndroidApp call, as the page's script would: name(JSON arguments). */
    public void call(String line) throws Exception {
        Object bridge = page.getJavascriptInterface("AndroidApp");
        String name = line.substring(0, line.indexOf('('));
        JSONArray args = new JSONArray("[" + line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')) + "]");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length()) {
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = args.isNull(i) ? null : args.get(i);
                }
                Object answer = method.invoke(bridge, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("  returned: " + answer);
                }
                return;
            }
        }
        throw new IllegalArgumentException("AndroidApp has no " + name + " taking " + args.length());
    }

    /** The page request a WebViewClient sees for a main-frame URL. */
    public static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : Boolean.TRUE);
    }

    /** The file chooser params the engine passes for a page's <input type="file" accept="TYPE">. */
    public static WebChromeClient.FileChooserParams chooserFor(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type); }
        };
    }

    public void report() {
        if (!Objects.equals(activity.getWebView().getUrl(), lastUrl)) {
            System.out.println("  url loaded: " + (lastUrl = activity.getWebView().getUrl()));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing() && dialog instanceof AlertDialog) {
            ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
            System.out.println("  dialog: " + shown.getTitle() + " | " + shown.getMessage());
            lastDialog = dialog;
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  intent started: " + started.toUri(0));
        }
        if (!Objects.equals(page.getLastEvaluatedJavascript(), lastScript)) {
            System.out.println("  script to the page: " + (lastScript = page.getLastEvaluatedJavascript()));
        }
        if (activity.isFinishing()) {
            System.out.println("  activity finishing");
        }
    }
}
