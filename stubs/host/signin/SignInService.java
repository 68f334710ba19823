/*
 * Stands in for the Google sign-in service behind Android's Credential Manager (the "credential"
 * system service). install() puts it in Robolectric's service table, so CredentialManager sends
 * it the app's request; it answers on the main looper with a Google ID token credential for one
 * account, whose unsigned JWT-shaped token names the request's server client id as its audience.
 * The switches make it answer with another credential type, a bundle without the id, or a failure.
 */
package signin;

import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.credentials.ICredentialManager;
import android.credentials.IGetCredentialCallback;
import android.os.Bundle;
import android.os.Handler;
import android.os.ICancellationSignal;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowServiceManager;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public final class SignInService extends ICredentialManager.Default {
    public static final String GOOGLE_ID = "com.google.android.libraries.identity.googleid.";
    public static final String ACCOUNT = Long.toUnsignedString(new Random().nextLong());  // "sub", fixed for the run

    public static String credentialType;   // the type answered
    public static boolean omitId;          // answer without BUNDLE_KEY_ID
    public static String errorType;        // non-null: answer onError with this type
    public static GetCredentialRequest lastRequest;

    public static void install() {
        credentialType = GOOGLE_ID + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
        omitId = false;
        errorType = null;
        lastRequest = null;
        ShadowServiceManager.addBinderService(Context.CREDENTIAL_SERVICE, ICredentialManager.class, new SignInService());
    }

    @Override
    public ICancellationSignal executeGetCredential(GetCredentialRequest request, IGetCredentialCallback callback,
            String callingPackage) {
        lastRequest = request;
        CredentialOption option = request.getCredentialOptions().get(0);
        String clientId = option.getCredentialRetrievalData().getString(GOOGLE_ID + "BUNDLE_KEY_SERVER_CLIENT_ID");
        Bundle data = new Bundle();
        if (!omitId) {
            data.putString(GOOGLE_ID + "BUNDLE_KEY_ID", "user" + ACCOUNT + "@example.com");
        }
        data.putString(GOOGLE_ID + "BUNDLE_KEY_ID_TOKEN", idToken(clientId));
        Credential credential = new Credential(credentialType, data);
        String error = errorType;
        // A real service answers after the account picker, so the answer comes later, on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (error != null) {
                    callback.onError(error, "Sign-in failed: " + error);
                } else {
                    callback.onResponse(new GetCredentialResponse(credential));
                }
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        });
        return null;
    }

    public static String idToken(String clientId) {
        String payload = "{\"iss\":\"https://accounts.google.com\",\"aud\":" + JSONObject.quote(clientId)
                + ",\"sub\":\"" + ACCOUNT + "\"}";
        return part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(payload) + ".";
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
