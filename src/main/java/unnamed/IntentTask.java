/*
 * An intent the push service is handling, with the source its completion is reported through.
 */
package unnamed;

import android.content.Intent;

public final class IntentTask {
    public final Intent intent;
    public final TaskSource completion;

    public IntentTask(Intent intent, TaskSource completion) {
        this.intent = intent;
        this.completion = completion;
    }
}
