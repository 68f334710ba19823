/*
 * Passes a provider's answer to the caller's callback on the caller's executor.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * The provider may answer on any thread; wrapping the caller's callback here moves each answer
 * onto the caller's executor.
 */
public final class CredentialCallbackDispatcher implements CredentialCallback {
    public final Executor executor;
    public final CredentialCallback callback;

    public CredentialCallbackDispatcher(Executor executor, CredentialCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void onResult(CredentialResponse response) {
        // The response is captured and delivered only when the executor runs the task; with
        // CallbackExecutor that happens at once, on the calling thread.
        executor.execute(() -> callback.onResult(response));
    }

    @Override
    public void onError(CredentialException e) {
        executor.execute(() -> callback.onError(e));
    }
}
