/*
 * Receives the answers MainActivity waits for, picked by code: 0 the file chooser's result, which
 * goes to the page's pending callback; 1 the notification permission (granted: fetch the push
 * token, refused: tell the page); 2 the return from the notification settings (now on: fetch the
 * token); 3 the finished push-token task, whose token or failure goes to the page.
 */
package unnamed;

import android.app.Instrumentation;
import android.webkit.WebChromeClient;

import com.valdanix.apk.MainActivity;

import org.json.JSONObject;

public final class ActivityCallback {
    public final MainActivity activity;
    public final int code;

    public ActivityCallback(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    public final void onResult(Object result) {
        switch (code) {
            case 0: {
                Instrumentation.ActivityResult answer = (Instrumentation.ActivityResult) result;
                if (activity.getFileChooserCallback() != null) {
                    activity.getFileChooserCallback().onReceiveValue(WebChromeClient.FileChooserParams.parseResult(answer.getResultCode(), answer.getResultData()));
                    activity.setFileChooserCallback(null);
                }
                return;
            }
            case 1:
                if ((Boolean) result) {
                    activity.requestPushToken();
                } else {
                    activity.dispatchToWeb("{\"type\":\"pushPermission\",\"granted\":false}");
                }
                return;
            case 2:
                if (BridgeTask.notificationsAllowed(activity)) {
                    activity.requestPushToken();
                }
                return;
            default: {
                SourceTask task = (SourceTask) result;
                activity.dispatchToWeb(task.exception == null
                        ? "{\"type\":\"pushToken\",\"token\":" + JSONObject.quote((String) task.result) + "}"
                        : "{\"type\":\"pushTokenError\",\"error\":" + JSONObject.quote(String.valueOf(task.exception.getMessage())) + "}");
            }
        }
    }
}
