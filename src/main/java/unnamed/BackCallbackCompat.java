/*
 * Thin singleton that creates back-invoked callbacks and registers them with the platform
 * dispatcher.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackCallbackCompat {
    public static final BackCallbackCompat INSTANCE = new BackCallbackCompat();

    public final OnBackInvokedCallback createCallback(BackInvokedListener backInvokedListener) {
        return new BackCallbackAdapter(1, backInvokedListener);
    }

    /**
     * Arguments are typed Object and cast here. A wrong type throws ClassCastException.
     */
    public final void registerCallback(Object dispatcher, int priority, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public final void unregisterCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
