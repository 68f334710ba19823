/*
 * Registered with an activity's LifecycleCallbackHelper as "TaskOnStopCallback": holds weak
 * references to the task listeners the activity queued, and when the activity stops cancels each
 * one still alive and drops them all, so no result reaches a stopped activity.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class StopCallbackHolder implements LifecycleEventObserver {
    public final ArrayList<WeakReference<CompletionListener>> listeners = new ArrayList<>();

    public StopCallbackHolder(LifecycleCallbackHelper fragment) {
        fragment.addCallback("TaskOnStopCallback", this);
        ((BaseActivity) fragment.activity.get()).registry.addObserver(this);
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_STOP) {
            return;
        }
        synchronized (listeners) {
            for (WeakReference<CompletionListener> reference : listeners) {
                CompletionListener listener = reference.get();
                if (listener != null) {
                    listener.cancel();
                }
            }
            listeners.clear();
        }
    }
}
