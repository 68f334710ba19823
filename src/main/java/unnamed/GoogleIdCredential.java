/*
 * A Google ID token credential read from its Bundle. The caller has checked that the account id
 * and the token are there; only the token is read back.
 */
package unnamed;

import android.net.Uri;

public final class GoogleIdCredential {
    public final String idToken;

    public GoogleIdCredential(String id, String idToken, String displayName, String familyName, String givenName,
            Uri picture, String phoneNumber) {
        this.idToken = idToken;
    }
}
