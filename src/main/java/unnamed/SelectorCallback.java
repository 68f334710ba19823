/*
 * Hands a provider's answer to the suspended sign-in call: the response as its result, the
 * failure as its exception.
 */
package unnamed;

public final class SelectorCallback implements CredentialCallback {
    public final SuspendedCall call;

    public SelectorCallback(SuspendedCall call) {
        this.call = call;
    }

    @Override
    public void onResult(CredentialResponse response) {
        call.resume(response);
    }

    @Override
    public void onError(CredentialException e) {
        call.resumeWithException(e);
    }
}
