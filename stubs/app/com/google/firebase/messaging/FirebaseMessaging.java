/*
 * Stand-in for the push service (Firebase Cloud Messaging's FirebaseMessaging), which the app does
 * not ship. One instance per app; tokenApiSetting says whether the token API is off,
 * tokenExecutor runs token requests on one background thread, and blockingGetToken gives this instance's token: made once from
 * SecureRandom on the first request, the same on every later one.
 */
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    public static final HashMap<FirebaseApp, FirebaseMessaging> instances = new HashMap<>();

    public final TokenApiSetting tokenApiSetting = new TokenApiSetting();
    // A daemon thread, so a pending request does not keep a finished run's JVM alive.
    public final Executor tokenExecutor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Firebase-Messaging");
        thread.setDaemon(true);
        return thread;
    });
    public String token;

    // Callers hold the class's lock, as MainActivity does.
    public static FirebaseMessaging getInstance(FirebaseApp app) {
        return instances.computeIfAbsent(app, key -> new FirebaseMessaging());
    }

    public final synchronized String blockingGetToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return token;
    }
}
