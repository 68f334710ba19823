/*
 * Starts one kind of request for an activity; BaseActivity hands the answer to the callback.
 */
package unnamed;

import android.app.Activity;

public final class ResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final ResultContract contract;
    public final ActivityCallback callback;

    public ResultLauncher(Activity activity, int requestCode, ResultContract contract, ActivityCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    public final void launch(Object input) {
        contract.launch(activity, requestCode, input);
    }
}
