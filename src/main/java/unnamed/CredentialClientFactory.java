/*
 * The initializer of MainActivity's lazy credential client.
 */
package unnamed;

import java.util.function.Supplier;

public final class CredentialClientFactory implements Supplier<CredentialClient> {
    @Override
    public CredentialClient get() {
        return new CredentialClient();
    }
}
