/*
 * Opens the page's file chooser through MainActivity's fileChooserLauncher; the chosen files
 * reach the page through the callback kept in fileChooserCallback.
 */
package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valdanix.apk.MainActivity;

public final class AppChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public AppChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        activity.setFileChooserCallback(callback);
        activity.getFileChooserLauncher().launch(params.createIntent());
        return true;
    }
}
