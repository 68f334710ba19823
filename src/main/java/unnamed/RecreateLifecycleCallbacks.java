/*
 * Watches the activity being recreated while its relaunch runs. A relaunch can destroy the old
 * instance straight from paused, without onStop, so once it pauses (and the relaunch's token is
 * known) its stop is queued at the front of the main thread's queue, ahead of the destroy.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public final class RecreateLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;
    public Object token;
    public boolean stopQueued;

    public RecreateLifecycleCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityPaused(Activity a) {
        if (a != this.activity || this.token == null || this.stopQueued) {
            return;
        }
        this.stopQueued = true;
        try {
            Object thread = ActivityRecreateHelper.mainThreadField.get(a);
            ActivityRecreateHelper.handler.postAtFrontOfQueue(new LifecycleCallbackTask(thread, this.token, 0, ActivityRecreateHelper.performStopMethod == null));
        } catch (IllegalAccessException e) {
            Log.w("ActivityRecreate", "Could not reach the activity thread", e);
        }
    }

    // The other events need nothing.
    @Override public final void onActivityCreated(Activity a, Bundle state) {}
    @Override public final void onActivityStarted(Activity a) {}
    @Override public final void onActivityResumed(Activity a) {}
    @Override public final void onActivityStopped(Activity a) {}
    @Override public final void onActivitySaveInstanceState(Activity a, Bundle state) {}
    @Override public final void onActivityDestroyed(Activity a) {}
}
