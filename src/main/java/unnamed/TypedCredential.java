/*
 * A credential as providers return it: its type and its fields in a Bundle.
 */
package unnamed;

import android.os.Bundle;

public final class TypedCredential {
    public final String type;
    public final Bundle data;

    public TypedCredential(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }
}
