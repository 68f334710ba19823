/*
 * A Google ID token credential whose Bundle could not be read; the cause says why.
 */
package unnamed;

public final class CredentialParseException extends Exception {
    public CredentialParseException(Throwable cause) {
        super("Could not read the Google ID token credential", cause);
    }
}
