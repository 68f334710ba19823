/*
 * Whether the observed lifecycle owner is started; StartStopObserver keeps it up to date.
 */
package unnamed;

public final class StartStopTracker {
    public boolean started;
}
