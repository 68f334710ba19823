/*
 * The producer's side of a SourceTask: completes it with a result or a failure, which notifies
 * the listeners queued on it.
 */
package unnamed;

public final class TaskSource {
    public final SourceTask task = new SourceTask();

    public final void setResult(Object result) {
        task.finish(result, null);
    }

    public final void setException(Exception exception) {
        task.finish(null, exception);
    }
}
