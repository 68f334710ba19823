/*
 * Hands a quoted JavaScript string to the page in the WebView: variant 2 calls
 * window.onNativeMessage, variant 3 fires a "nativemessage" event carrying it.
 */
package unnamed;

import android.webkit.WebView;

import com.valdanix.apk.MainActivity;

public final class ScriptDispatch implements Runnable {
    public final MainActivity activity;
    public final String quotedJs;
    public final int variant;

    public ScriptDispatch(MainActivity activity, String quotedJs, int variant) {
        this.activity = activity;
        this.quotedJs = quotedJs;
        this.variant = variant;
    }

    @Override
    public final void run() {
        WebView webView = activity.getWebView();
        if (webView == null) {
            return;
        }
        switch (variant) {
            case 2:
                webView.evaluateJavascript("window.onNativeMessage && window.onNativeMessage(" + quotedJs + ")", null);
                return;
            default:
                webView.evaluateJavascript("window.dispatchEvent(new CustomEvent(\"nativemessage\", {detail: " + quotedJs + "}))", null);
        }
    }
}
