/*
 * The Android SDK level the app runs on.
 */
package unnamed;

import android.os.Build;

public final class VersionInfo {
    public static final Integer sdkVersion = Build.VERSION.SDK_INT;
}
