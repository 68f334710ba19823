/*
 * The executor task callbacks run on by default: the main thread.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor DEFAULT = new TaskExecutor(Looper.getMainLooper());
}
