/*
 * Asks for a Google ID token for the web client id; authorizedOnly limits the choice to accounts
 * that have already signed in to this app.
 */
package unnamed;

public final class GoogleIdOption {
    public final String clientId;
    public final boolean authorizedOnly;

    public GoogleIdOption(String clientId, boolean authorizedOnly) {
        this.clientId = clientId;
        this.authorizedOnly = authorizedOnly;
    }
}
