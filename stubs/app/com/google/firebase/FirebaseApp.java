/*
 * Stand-in for Firebase's app instance (com.google.firebase.FirebaseApp), which the app does not
 * ship: only its identity, the key under which FirebaseMessaging keeps one instance per app.
 */
package com.google.firebase;

public final class FirebaseApp {
}
