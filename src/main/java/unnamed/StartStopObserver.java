/*
 * Keeps tracker.started in step with the incoming events: it becomes true on ON_START and false on
 * ON_STOP, and every other event leaves it unchanged.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StartStopObserver implements LifecycleEventObserver {
    public final StartStopTracker tracker;

    public StartStopObserver(StartStopTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            tracker.started = true;
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            tracker.started = false;
        }
    }
}
