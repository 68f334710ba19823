/*
 * What a SuspendedCall runs when its coroutine is cancelled; 0 runs the CancelAction.
 */
package unnamed;

public final class CancelHandler implements Runnable {
    public final int variant;
    public final CancelAction action;

    public CancelHandler(int variant, CancelAction action) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public void run() {
        switch (variant) {
            case 0:
                action.run();
                return;
        }
    }
}
