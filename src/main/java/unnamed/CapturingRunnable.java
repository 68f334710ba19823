/*
 * A job on the push service, picked by code; the only one used, 13, asks the service for the token
 * and completes the source with it, or with the failure.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public final class CapturingRunnable implements Runnable {
    public final FirebaseMessaging instance;
    public final int code;
    public final TaskSource source;

    public CapturingRunnable(FirebaseMessaging instance, int code, TaskSource source) {
        this.instance = instance;
        this.code = code;
        this.source = source;
    }

    @Override
    public final void run() {
        try {
            source.setResult(instance.blockingGetToken());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
