/*
 * WebView settings that exist from API 26: Safe Browsing checks on the pages loaded.
 */
package unnamed;

import android.webkit.WebSettings;

public final class Api26Compat {
    public static void applySettings(WebSettings settings) {
        settings.setSafeBrowsingEnabled(true);
    }
}
