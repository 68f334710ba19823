/*
 * A credential request that could not be started: 2 = no provider or a provider misconfigured,
 * 3 = an unknown failure.
 */
package unnamed;

public final class LaunchException extends CredentialException {
    public LaunchException(String message, int type) {
        super(typeName(type), message);
    }

    private static String typeName(int type) {
        switch (type) {
            case 2:
                return "android.credentials.GetCredentialException.TYPE_PROVIDER_CONFIGURATION";
            default:
                return "android.credentials.GetCredentialException.TYPE_UNKNOWN";
        }
    }
}
