/*
 * A request waiting on the account selector; if the selector cannot be shown, DispatchRunnable 5
 * sends the failure to its callback.
 */
package unnamed;

public final class SelectorRequest {
    private final CredentialCallbackDispatcher callback;

    public SelectorRequest(CredentialCallbackDispatcher callback) {
        this.callback = callback;
    }

    public final CredentialCallback getCallback() {
        return callback;
    }
}
