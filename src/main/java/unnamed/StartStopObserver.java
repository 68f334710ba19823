/*
 * Keeps tracker.started in step with the incoming events: it becomes true on ON_START and false on
 * ON_STOP, and every other event leaves it unchanged.
 */
package unnamed;

public final class StartStopObserver implements ex {
    public final StartStopTracker tracker;

    public StartStopObserver(StartStopTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void a(hx owner, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_START) {
            tracker.started = true;
            return;
        }
        if (event == LifecycleEvent.ON_STOP) {
            tracker.started = false;
        }
    }
}
