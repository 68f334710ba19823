/*
 * Waits on a SourceTask: once the task is complete, hands it to the callback on the executor,
 * unless cancelled by then.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CompletionListener {
    public final Executor executor;
    public final ActivityCallback callback;
    public volatile boolean cancelled;

    public CompletionListener(Executor executor, ActivityCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public final void onComplete(SourceTask task) {
        executor.execute(() -> {
            // Checked when the callback is due, so a cancel after the task finished still holds.
            if (!cancelled) {
                callback.onResult(task);
            }
        });
    }

    public final void cancel() {
        cancelled = true;
    }
}
