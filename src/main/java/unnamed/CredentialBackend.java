/*
 * A credential provider: answers a get-credential request through the callback.
 */
package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public interface CredentialBackend {
    boolean isAvailableOnDevice();

    void onGetCredential(Context context, CredentialRequest request, CancellationSignal signal, Executor executor,
            CredentialCallback callback);
}
