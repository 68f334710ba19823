/*
 * A credential exception with a fixed no-credential type string and the caller's message.
 */
package unnamed;

public final class NoCredentialException extends CredentialException {
    public NoCredentialException(CharSequence charSequence) {
        super("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", charSequence);
    }
}
