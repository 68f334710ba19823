/*
 * One step of an activity recreate, run on the main thread; step picks it. 0: stops the old
 * activity through its ActivityThread target, token argument (flag: with the performStopActivity
 * that takes no reason). 1: gives the recreate callbacks target the token argument of the activity
 * being relaunched. 2: unregisters the callbacks argument from the application target once the
 * relaunch has run.
 */
package unnamed;

import android.app.Application;
import android.util.Log;

public final class LifecycleCallbackTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final int step;
    public final boolean flag;

    public LifecycleCallbackTask(Object target, Object argument, int step, boolean flag) {
        this.target = target;
        this.argument = argument;
        this.step = step;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0:
                try {
                    if (this.flag) {
                        ActivityRecreateHelper.performStopLegacyMethod.invoke(this.target, this.argument, false);
                    } else {
                        ActivityRecreateHelper.performStopMethod.invoke(this.target, this.argument, false, "recreate");
                    }
                } catch (ReflectiveOperationException e) {
                    Log.w("ActivityRecreate", "Could not stop the recreated activity", e);
                }
                return;
            case 1:
                ((RecreateLifecycleCallbacks) this.target).token = this.argument;
                return;
            default:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((RecreateLifecycleCallbacks) this.argument);
        }
    }
}
