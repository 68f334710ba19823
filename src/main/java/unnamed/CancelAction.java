/*
 * Cancels the signal handed to a credential provider.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancelAction implements Runnable {
    public final CancellationSignal signal;

    public CancelAction(CancellationSignal signal) {
        this.signal = signal;
    }

    @Override
    public void run() {
        signal.cancel();
    }
}
