/*
 * A tick waiting to run once: DispatchRunnable 3 runs it and then clears it.
 */
package unnamed;

public final class PendingTick {
    public Runnable tick;

    public PendingTick(Runnable tick) {
        this.tick = tick;
    }
}
