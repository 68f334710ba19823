/*
 * The result of work that finishes later, perhaps on another thread: a result or an exception
 * once complete. Listeners wait in listenerQueue; completing the task, or notifyIfComplete on a
 * complete one, hands each queued listener the task once and drops it from the queue.
 */
package unnamed;

import java.util.ArrayDeque;

public final class SourceTask {
    // add locks the queue, as the rest of this class does, so a caller may queue a listener while
    // another thread completes the task.
    public final ArrayDeque<CompletionListener> listenerQueue = new ArrayDeque<CompletionListener>() {
        @Override
        public synchronized boolean add(CompletionListener listener) {
            return super.add(listener);
        }
    };
    public Object result;
    public Exception exception;
    public boolean complete;

    public final void finish(Object result, Exception exception) {
        synchronized (listenerQueue) {
            this.result = result;
            this.exception = exception;
            this.complete = true;
        }
        notifyIfComplete();
    }

    public final void notifyIfComplete() {
        synchronized (listenerQueue) {
            if (!complete) {
                return;
            }
            CompletionListener listener;
            while ((listener = listenerQueue.poll()) != null) {
                listener.onComplete(this);
            }
        }
    }
}
