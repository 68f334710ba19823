/*
 * Keeps https pages of the app's host in the WebView and opens every other link outside the app.
 * When the main page fails to load, the splash page comes back with its Retry button.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdanix.apk.MainActivity;

public final class BrowserWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final int variant;

    public BrowserWebViewClient(MainActivity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if ("https".equals(uri.getScheme()) && activity.getAPP_HOST().equals(uri.getHost())) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            activity.showSplash();
        }
    }
}
