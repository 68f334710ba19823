/*
 * How a ResultLauncher asks: variant 1 requests one runtime permission (input: its name; the
 * answer is a granted Boolean), variant 2 starts an activity for a result (input: the Intent; the
 * answer is an Instrumentation.ActivityResult with the result code and data).
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class ResultContract {
    public final int variant;

    public ResultContract(int variant) {
        this.variant = variant;
    }

    public final void launch(Activity activity, int requestCode, Object input) {
        switch (variant) {
            case 1:
                activity.requestPermissions(new String[]{(String) input}, requestCode);
                return;
            default:
                activity.startActivityForResult((Intent) input, requestCode);
        }
    }
}
