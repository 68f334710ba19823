/*
 * Holds a lifecycle owner's observers and hands each event to every one of them, in the order
 * they were added.
 */
package unnamed;

import java.util.ArrayList;

public final class LifecycleEventRegistry {
    public final hx owner;
    public final ArrayList<ex> observers = new ArrayList<>();

    public LifecycleEventRegistry(hx owner) {
        this.owner = owner;
    }

    public final void addObserver(ex observer) {
        observers.add(observer);
    }

    public final void handleEvent(LifecycleEvent event) {
        // A copy, so an observer may remove itself while the event is handed out.
        for (ex observer : new ArrayList<>(observers)) {
            observer.a(owner, event);
        }
    }
}
