/*
 * Holds a lifecycle owner's observers and hands each event to every one of them, in the order
 * they were added; the state is the one the last event led to.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

public final class LifecycleEventRegistry extends Lifecycle {
    public final LifecycleOwner owner;
    public final ArrayList<LifecycleEventObserver> observers = new ArrayList<>();
    public State state = State.INITIALIZED;

    public LifecycleEventRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void addObserver(LifecycleObserver observer) {
        observers.add((LifecycleEventObserver) observer);
    }

    @Override
    public final void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public final State getCurrentState() {
        return state;
    }

    public final void handleEvent(Event event) {
        state = event.getTargetState();
        // A copy, so an observer may remove itself while the event is handed out.
        for (LifecycleEventObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(owner, event);
        }
    }
}
