/*
 * Handles a back press: to the page when it said through updateBackState that it handles back,
 * else one step back in the WebView's history, else the activity finishes.
 */
package unnamed;

import android.webkit.WebView;

import com.valdanix.apk.MainActivity;

public final class BackPressCallback {
    public final MainActivity activity;
    public final int variant;
    public boolean pageHandlesBack;

    public BackPressCallback(MainActivity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    public final void handleOnBackPressed() {
        WebView webView = activity.getWebView();
        if (pageHandlesBack) {
            activity.dispatchToWebAlt("back");
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
