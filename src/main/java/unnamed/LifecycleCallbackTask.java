/*
 * One step of an activity recreate, run on the main thread; n picks it. 0: stops the old activity
 * through its ActivityThread a, token b (flag: with the performStopActivity that takes no reason).
 * 1: gives the recreate callbacks a the token b of the activity being relaunched. 2: unregisters
 * the callbacks b from the application a once the relaunch has run.
 */
package unnamed;

import android.app.Application;
import android.util.Log;

public final class LifecycleCallbackTask implements Runnable {
    public final Object a;
    public final Object b;
    public final int n;
    public final boolean flag;

    public LifecycleCallbackTask(Object a, Object b, int n, boolean flag) {
        this.a = a;
        this.b = b;
        this.n = n;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.n) {
            case 0:
                try {
                    if (this.flag) {
                        ActivityRecreateHelper.performStopLegacyMethod.invoke(this.a, this.b, false);
                    } else {
                        ActivityRecreateHelper.performStopMethod.invoke(this.a, this.b, false, "recreate");
                    }
                } catch (ReflectiveOperationException e) {
                    Log.w("ActivityRecreate", "Could not stop the recreated activity", e);
                }
                return;
            case 1:
                ((RecreateLifecycleCallbacks) this.a).token = this.b;
                return;
            default:
                ((Application) this.a).unregisterActivityLifecycleCallbacks((RecreateLifecycleCallbacks) this.b);
        }
    }
}
