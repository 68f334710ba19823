/*
 * Observes a lifecycle owner's events.
 */
package unnamed;

public interface ex {
    void a(hx owner, LifecycleEvent event);
}
