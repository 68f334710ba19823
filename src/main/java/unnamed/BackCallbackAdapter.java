/*
 * A platform back callback that hands the back event to a BackInvokedListener.
 */
package unnamed;

public final class BackCallbackAdapter implements BackCallback {
    public final int variant;
    public final BackInvokedListener listener;

    public BackCallbackAdapter(int variant, BackInvokedListener listener) {
        this.variant = variant;
        this.listener = listener;
    }

    @Override
    public final void onBackInvoked() {
        listener.onBackInvoked();
    }
}
