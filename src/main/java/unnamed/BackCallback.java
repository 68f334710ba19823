/*
 * The type of the back callbacks this app registers with the platform dispatcher.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public interface BackCallback extends OnBackInvokedCallback {
}
