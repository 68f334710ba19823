/*
 * The process-wide lifecycle: how many activities are resumed and started, and whether the
 * process has been reported paused and stopped. DispatchRunnable 7 sends ON_PAUSE and ON_STOP to
 * registry once the counts have dropped to 0.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObserverState implements LifecycleOwner {
    public final LifecycleEventRegistry registry = new LifecycleEventRegistry(this);
    public int resumeCount;
    public int startCount;
    public boolean paused;
    public boolean stopped;

    @Override
    public final Lifecycle getLifecycle() {
        return registry;
    }
}
