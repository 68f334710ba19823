/*
 * Hands a failed credential request's exception to the provider's callback.
 */
package unnamed;

public final class RequestTask implements Runnable {
    public final SelectorProvider provider;
    public final CredentialException exception;

    // The only variant is 1, report the failure.
    public RequestTask(SelectorProvider provider, CredentialException exception, int variant) {
        this.provider = provider;
        this.exception = exception;
    }

    @Override
    public void run() {
        provider.callback.onError(exception);
    }
}
