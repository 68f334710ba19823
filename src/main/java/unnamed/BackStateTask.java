/*
 * Records what the page reported through updateBackState: "true" when it handles back itself.
 */
package unnamed;

import com.valdanix.apk.MainActivity;

public final class BackStateTask implements Runnable {
    public final MainActivity activity;
    public final String raw;

    public BackStateTask(MainActivity activity, String raw) {
        this.activity = activity;
        this.raw = raw;
    }

    @Override
    public final void run() {
        activity.backCallback.pageHandlesBack = Boolean.parseBoolean(raw);
    }
}
