/* Google sign-in from the page, its failures, and cancelling it. */
package com.valdanix.apk;

import static org.json.JSONObject.quote;
import static org.junit.Assert.*;

import android.content.Context;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.ICredentialManager;
import android.credentials.IGetCredentialCallback;
import android.os.Bundle;
import android.os.ICancellationSignal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import signin.SignInService;
import start.AppStart;
import unnamed.NoCredentialException;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * G is the key and type prefix the tests put before every Google credential name.
     */
    static final String G = SignInService.GOOGLE_ID;
    AppStart app = new AppStart();

    /**
     * Asks the page to start sign-in, runs pending work, and returns the last script, which is the
     * message the page got.
     */
    String signIn() throws Exception {
        app.call("startGoogleSignIn()");
        app.settle();
        return app.page.getLastEvaluatedJavascript();
    }

    /**
     * Builds the exact script the page should receive, with the JSON quoted twice. For example,
     * page("t", "k", "v") gives window.onNativeMessage &&
     * window.onNativeMessage("{\"type\":\"t\",\"k\":\"v\"}").
     */
    static String page(String type, String key, String value) {
        return "window.onNativeMessage && window.onNativeMessage("
                + quote("{\"type\":\"" + type + "\",\"" + key + "\":" + quote(value) + "}") + ")";
    }

    static String error(String message) {
        return page("googleSignInError", "error", message);
    }

    /**
     * A continuation that records each resumeWith call. failure() asserts exactly one call arrived
     * and unwraps its Result.Failure.
     */
    static final class Got implements Continuation<Object> {
        final CoroutineContext context;
        final List<Object> results = new ArrayList<>();

        Got(CoroutineContext context) {
            this.context = context;
        }

        public CoroutineContext getContext() {
            return context;
        }

        public void resumeWith(Object result) {
            results.add(result);
        }

        Throwable failure() {
            assertEquals(1, results.size());
            return ((Result.Failure) results.get(0)).exception;
        }
    }

    @Test
    public void signInGivesPageTheIdToken() throws Exception {
        app.start();
        String clientId = app.activity.getString(R.string.default_web_client_id);
        assertEquals(page("googleIdToken", "idToken", SignInService.idToken(clientId)), signIn());
        Bundle asked = SignInService.lastRequest.getCredentialOptions().get(0).getCredentialRetrievalData();
        assertEquals(clientId, asked.getString(G + "BUNDLE_KEY_SERVER_CLIENT_ID"));
        // A default of true is passed, so a missing key would fail the check. The flag must be
        // present and set to false.
        assertFalse(asked.getBoolean(G + "BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS", true));
    }

    @Test
    public void signInFailuresReachPage() throws Exception {
        app.start();
        // A non-Google credential type gives the page "Unexpected credential type.". A Google type
        // without its id field gives the read error.
        SignInService.credentialType = "android.credentials.TYPE_PASSWORD_CREDENTIAL";
        assertEquals(error("Unexpected credential type."), signIn());
        SignInService.credentialType = G + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
        SignInService.omitId = true;
        assertEquals(error("Could not read the Google ID token credential"), signIn());
        SignInService.errorType = GetCredentialException.TYPE_NO_CREDENTIAL;
        Got got = new Got(EmptyCoroutineContext.INSTANCE);
        // Called directly with a continuation, a no-credential error reaches the caller as
        // NoCredentialException instead of a page message.
        app.activity.requestGoogleIdToken(false, got);
        app.settle();
        assertTrue(got.failure() instanceof NoCredentialException);
    }

    @Test
    public void signInWithoutProviderReachesPage() throws Exception {
        // With no credential service registered, the page gets the credential library's
        // no-provider message. Finally restores the service for the other tests.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        try {
            app.start();
            assertEquals(error("getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"), signIn());
        } finally {
            ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, true);
        }
    }

    @Test
    public void cancellingSignInCancelsSignal() throws Exception {
        app.start();
        boolean[] cancelled = {false};
        SignInService service = new SignInService();
        // Answers the request the same way SignInService does, but returns a cancellation signal
        // that records whether it was cancelled.
        ShadowServiceManager.addBinderService(Context.CREDENTIAL_SERVICE, ICredentialManager.class, new ICredentialManager.Default() {
            @Override
            public ICancellationSignal executeGetCredential(GetCredentialRequest r, IGetCredentialCallback c, String p) {
                service.executeGetCredential(r, c, p);
                return new ICancellationSignal.Stub() {
                    @Override
                    public void cancel() {
                        cancelled[0] = true;
                    }
                };
            }
        });
        // A parentless Job as the continuation's context, so cancelling it cancels only this
        // request.
        CompletableJob job = JobKt.Job(null);
        Got got = new Got(job);
        // The answer arrives only when pending work runs, so the call must first return
        // COROUTINE_SUSPENDED.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), app.activity.requestGoogleIdToken(false, got));
        assertFalse(cancelled[0]);
        // Cancelling the job must cancel the platform request at once, before any pending work
        // runs.
        job.cancel((CancellationException) null);
        assertTrue(cancelled[0]);
        app.settle();
        // After settle the continuation has exactly one result: the CancellationException. The
        // service answer that runs later adds nothing.
        assertTrue(got.failure() instanceof CancellationException);
    }
}
