/*
 * Thin static wrappers over newer Android APIs: zero package-info flags, casting a handler to a
 * back callback, reading a profile-picture Uri from a Bundle, and registering back callbacks.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class CompatUtils {
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static OnBackInvokedCallback asBackCallback(Object handler) {
        // Throws ClassCastException unless handler implements OnBackInvokedCallback.
        return (OnBackInvokedCallback) handler;
    }

    public static Object getProfilePictureUri(Bundle extras) {
        return extras.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI",
                Uri.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        // Overlay priority lets this callback receive back events before default-priority
        // callbacks.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
