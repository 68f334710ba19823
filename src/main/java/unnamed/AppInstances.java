/*
 * The app's one messaging app instance, which FirebaseMessaging.getInstance takes.
 */
package unnamed;

import com.google.firebase.FirebaseApp;

public final class AppInstances {
    public static final FirebaseApp app = new FirebaseApp();

    public static FirebaseApp defaultApp() {
        return app;
    }
}
