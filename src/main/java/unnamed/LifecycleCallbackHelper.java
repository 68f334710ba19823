/*
 * Keeps callbacks tied to one activity, found by tag. fragmentFor gives each activity one helper;
 * the helper holds its activity weakly, so neither keeps the other alive.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

public final class LifecycleCallbackHelper {
    public static final WeakHashMap<Activity, LifecycleCallbackHelper> helpers = new WeakHashMap<>();

    public final WeakReference<Activity> activity;
    public final HashMap<String, Object> callbacks = new HashMap<>();

    public LifecycleCallbackHelper(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static synchronized LifecycleCallbackHelper fragmentFor(Activity activity) {
        return helpers.computeIfAbsent(activity, LifecycleCallbackHelper::new);
    }

    public final <T> T findCallback(Class<T> type, String tag) {
        return type.cast(callbacks.get(tag));
    }

    public final void addCallback(String tag, Object callback) {
        callbacks.put(tag, callback);
    }
}
