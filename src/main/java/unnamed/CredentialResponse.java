/*
 * A provider's answer to a get-credential request.
 */
package unnamed;

public final class CredentialResponse {
    public final TypedCredential credential;

    public CredentialResponse(TypedCredential credential) {
        this.credential = credential;
    }
}
