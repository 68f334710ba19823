/*
 * The credential provider on API 34+: sends the request to the platform CredentialManager as
 * Google ID token options, and its answer or failure to the callback on the caller's executor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

public final class FrameworkCredentialProvider implements CredentialBackend {
    /**
     * Prefix shared by the Google ID credential type and its bundle keys; each key below is this
     * prefix plus a name, so it ends with a dot.
     */
    private static final String GOOGLE_ID = "com.google.android.libraries.identity.googleid.";
    public final CredentialManager manager;

    public FrameworkCredentialProvider(Activity activity) {
        // getSystemService for CredentialManager needs API 34, so older releases keep manager
        // null.
        manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? activity.getSystemService(CredentialManager.class) : null;
    }

    @Override
    public boolean isAvailableOnDevice() {
        // The constructor leaves manager null below API 34.
        return manager != null;
    }

    @Override
    public void onGetCredential(Context context, CredentialRequest request, CancellationSignal signal, Executor executor,
            CredentialCallback callback) {
        // Both outcome paths below go through this one wrapper, so success and failure reach the
        // caller on the same executor.
        CredentialCallbackDispatcher dispatcher = new CredentialCallbackDispatcher(executor, callback);
        // The request's own data bundle is empty; everything the provider needs travels in the
        // options added below.
        GetCredentialRequest.Builder builder = new GetCredentialRequest.Builder(new Bundle());
        for (GoogleIdOption option : request.options) {
            // Each GoogleIdOption becomes one Google ID token option carrying its client ID and
            // its authorized-accounts filter. The same bundle is passed as both retrieval data and
            // candidate query data.
            Bundle data = new Bundle();
            data.putString(GOOGLE_ID + "BUNDLE_KEY_SERVER_CLIENT_ID", option.clientId);
            data.putBoolean(GOOGLE_ID + "BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS", option.authorizedOnly);
            builder.addCredentialOption(
                    new CredentialOption.Builder(GOOGLE_ID + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", data, data).build());
        }
        // manager must be non-null here, so callers check isAvailableOnDevice first.
        // CallbackExecutor runs the platform's answer on the thread that delivers it, and the
        // dispatcher then hands it on.
        manager.getCredential(context, builder.build(), signal, new CallbackExecutor(),
                new OutcomeReceiver<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse response) {
                        Credential credential = response.getCredential();
                        // The platform credential is reduced to its type string and data Bundle.
                        dispatcher.onResult(new CredentialResponse(new TypedCredential(credential.getType(), credential.getData())));
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        // A no-credential failure gets its own NoCredentialException; every other
                        // failure keeps the platform's type string and message.
                        dispatcher.onError(GetCredentialException.TYPE_NO_CREDENTIAL.equals(e.getType())
                                ? new NoCredentialException(e.getMessage())
                                : new CredentialException(e.getType(), e.getMessage()));
                    }
                });
    }
}
