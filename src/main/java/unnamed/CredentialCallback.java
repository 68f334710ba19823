/*
 * Receives the answer to a get-credential request: a response or a failure.
 */
package unnamed;

public interface CredentialCallback {
    void onResult(CredentialResponse response);

    void onError(CredentialException e);
}
