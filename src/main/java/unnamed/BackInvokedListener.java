/*
 * Receives a back event from the platform's back dispatcher.
 */
package unnamed;

public interface BackInvokedListener {
    void onBackInvoked();
}
