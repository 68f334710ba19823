/*
 * A credential provider's callback and the executor its answers are delivered on.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SelectorProvider {
    public final Executor executor;
    public final CredentialCallback callback;

    public SelectorProvider(Executor executor, CredentialCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public Executor getExecutor() {
        return executor;
    }
}
