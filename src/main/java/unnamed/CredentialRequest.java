/*
 * A get-credential request: the options a provider may answer.
 */
package unnamed;

import java.util.List;

public final class CredentialRequest {
    public final List<GoogleIdOption> options;

    public CredentialRequest(List<GoogleIdOption> options) {
        this.options = options;
    }
}
