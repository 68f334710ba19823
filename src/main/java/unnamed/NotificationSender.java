/*
 * Gives the bridge the system's NotificationManager for the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;

public final class NotificationSender {
    public final NotificationManager notificationManager;

    public NotificationSender(Activity activity) {
        this.notificationManager = activity.getSystemService(NotificationManager.class);
    }
}
