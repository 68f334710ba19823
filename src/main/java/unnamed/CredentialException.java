/*
 * A failed credential request: the failure type and the message.
 */
package unnamed;

public class CredentialException extends Exception {
    public final String type;

    public CredentialException(String type, CharSequence message) {
        super(message == null ? null : message.toString());
        this.type = type;
    }
}
