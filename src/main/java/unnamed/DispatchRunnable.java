/*
 * Runs one of several unrelated jobs on a single target object, chosen by the integer code given
 * to the constructor; run() casts the target to the type that code expects. The jobs include
 * recreating an activity, showing an update-check failure dialog, loading emoji font metadata,
 * dispatching pause and stop events, and persisting a topic queue. If a code is paired with the
 * wrong target type, the ClassCastException is thrown when run() executes, not at construction.
 * Any code outside 0 to 10, including a negative one, takes the default branch.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(). It is fixed at construction, so one instance always performs
     * the same job.
     */
    public final int code;

    /**
     * The object the selected job works on. Its expected type depends on the code; for example,
     * code 8 expects a DataHolder whose queue is an ArrayDeque and whose delegate is
     * SharedPreferences.
     */
    public final Object target;

    public DispatchRunnable(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    /**
     * Holds the queue's monitor while iterating, so other code that locks the same deque cannot
     * change it mid-write. Each topic is followed by a comma, so the queue ["a", "b"] is stored as
     * "a,b,". The write goes through apply(), which does not block on the disk write.
     */
    private final void saveTopicQueue() {
        DataHolder subscriptionManager = (DataHolder) this.target;
        synchronized ((ArrayDeque) subscriptionManager.queue) {
            SharedPreferences.Editor editor = ((SharedPreferences) subscriptionManager.delegate).edit();
            StringBuilder builder = new StringBuilder();
            for (String topic : (ArrayDeque<String>) subscriptionManager.queue) {
                builder.append(topic);
                builder.append(",");
            }
            editor.putString("topic_operation_queue", builder.toString()).apply();
        }
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0: {
                Activity activity = (Activity) this.target;
                if (!activity.isFinishing()) {
                    Handler handler = ActivityRecreateHelper.handler;
                    Method method = ActivityRecreateHelper.recreateMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 the platform recreate is used directly, and the reflective path
                    // below is skipped.
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate();
                        return;
                    }
                    // On API 26 and 27 the activity is relaunched through the reflected framework method.
                    boolean legacy = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1;
                    // The reflective path needs a performStop method to have been found. On API 26
                    // and 27 it also needs the relaunch method. Otherwise control drops to the
                    // plain recreate at the end.
                    if ((!legacy || method != null)
                            && (ActivityRecreateHelper.performStopMethod != null || ActivityRecreateHelper.performStopLegacyMethod != null)) {
                        try {
                            // Both the token and the client are looked up per activity. If either
                            // is missing, the code falls through to a plain recreate.
                            Object token = ActivityRecreateHelper.tokenField.get(activity);
                            if (token != null) {
                                Object client = ActivityRecreateHelper.mainThreadField.get(activity);
                                if (client != null) {
                                    Application application = activity.getApplication();
                                    // The callbacks are registered before the relaunch, so they
                                    // observe the lifecycle events it triggers.
                                    RecreateLifecycleCallbacks recreateLifecycleCallbacks = new RecreateLifecycleCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(recreateLifecycleCallbacks);
                                    handler.post(new LifecycleCallbackTask(recreateLifecycleCallbacks, token, 1, false));
                                    try {
                                        if (legacy) {
                                            method.invoke(client, token, null, null, 0, false, null, null, false, false);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        // Posted in finally, so this second task is queued whether
                                        // the relaunch call returns or throws. If it throws, the
                                        // catch below swallows the error and a plain recreate
                                        // still runs.
                                        handler.post(new LifecycleCallbackTask(application, recreateLifecycleCallbacks, 2, false));
                                    }
                                    return;
                                }
                            }
                        } catch (Throwable t) {
                            // fall back to a plain recreate
                        }
                    }
                    activity.recreate();
                }
                return;
            }
            case 1: {
                UpdateManager updateManager = (UpdateManager) this.target;
                Activity activity = updateManager.activity;
                // A dialog must not be attached to an activity that is finishing or destroyed, and
                // an update dialog that is already showing takes precedence over this one.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                Dialog dialog = updateManager.updateDialog;
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                // When a mandatory update is pending, the failure dialog has no way out except
                // Retry: it is not cancelable, and the button says Retry instead of OK.
                boolean mandatory = updateManager.prefs.getBoolean("mandatory_update_active", false);
                new AlertDialog.Builder(activity).setTitle(mandatory ? "VORTEX update verification required" : "Update check failed").setMessage(mandatory ? "VORTEX still requires an update, but the update server could not be reached. Connect to the internet and retry." : "Could not verify updates right now. Please check your internet connection and try again.").setPositiveButton(mandatory ? "Retry" : "OK", new UpdateCheckRetryListener(mandatory, updateManager)).setCancelable(!mandatory).show();
                return;
            }
            case 2:
                ((OptionsMenuActivity) this.target).invalidateOptionsMenu();
                return;
            case 3: {
                PendingTick pendingTick = (PendingTick) this.target;
                Runnable runnable = pendingTick.tick;
                if (runnable != null) {
                    runnable.run();
                    // The tick is cleared only after it runs, so each pending tick fires at most
                    // once. If run() throws, the tick is left in place.
                    pendingTick.tick = null;
                }
                return;
            }
            case 4:
                LayoutHelper.refresh((LayoutHelper) this.target);
                return;
            case 5: {
                CredentialCallback callback = ((SelectorRequest) this.target).getCallback();
                // Error type 3 is sent to the callback, with a message pointing at a non-Activity
                // context as the cause.
                LaunchException failure = new LaunchException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                        3);
                ((CredentialCallbackDispatcher) callback).onError(failure);
                return;
            }
            case 6: {
                EmojiProcessor emojiProcessor = (EmojiProcessor) this.target;
                // A null request means there is no one to deliver to, so nothing is fetched. The
                // lock is released before the slow font fetch.
                synchronized (emojiProcessor.lock) {
                    if (emojiProcessor.mRequest == null) {
                        return;
                    }
                }
                try {
                    FontInfo fontInfo = emojiProcessor.fetchFonts();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (emojiProcessor.lock) {
                        }
                    }
                    // Any non-zero result is turned into an exception, so it goes through the same
                    // onFailed path as other errors.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    EmojiMetadataRepo repo;
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = emojiProcessor.context;
                        FontInfo[] fonts = {fontInfo};
                        TraceHelper.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        // Each trace section is ended in a finally, so the begin and end calls
                        // stay balanced even when building the typeface or the metadata throws.
                        try {
                            typeface = TypefaceHelper.impl.createFromFontInfo(context, fonts, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = BufferUtils.mmap(emojiProcessor.context, fontInfo.uri);
                        // Both the mapped font file and the typeface are needed for the metadata
                        // repo. If either is missing, the load fails.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            repo = new EmojiMetadataRepo(typeface, RequestState.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The request is read again under the lock, because it may have become null
                    // during the fetch. In that case the loaded repo is dropped.
                    synchronized (emojiProcessor.lock) {
                        RequestState requestState = emojiProcessor.mRequest;
                        if (requestState != null) {
                            requestState.onLoaded(repo);
                        }
                    }
                    emojiProcessor.finish();
                } catch (Throwable t) {
                    synchronized (emojiProcessor.lock) {
                        RequestState requestState = emojiProcessor.mRequest;
                        if (requestState != null) {
                            requestState.onFailed(t);
                        }
                    }
                    emojiProcessor.finish();
                }
                return;
            }
            case 7: {
                LifecycleObserverState lifecycleObserverState = (LifecycleObserverState) this.target;
                LifecycleEventRegistry lifecycleRegistry = lifecycleObserverState.registry;
                // Pause is dispatched first, and stop only after paused is set. So with
                // resumeCount 0 and startCount 0, ON_PAUSE and then ON_STOP are both sent in one
                // run. With startCount above 0, only ON_PAUSE is sent.
                if (lifecycleObserverState.resumeCount == 0) {
                    lifecycleObserverState.paused = true;
                    lifecycleRegistry.handleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleObserverState.startCount == 0 && lifecycleObserverState.paused) {
                    lifecycleRegistry.handleEvent(Lifecycle.Event.ON_STOP);
                    lifecycleObserverState.stopped = true;
                }
                return;
            }
            case 8:
                saveTopicQueue();
                return;
            case 9: {
                // The behavior is reached through the BehaviorRef wrapper held as the target.
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) ((BehaviorRef) this.target).target;
                if (sideSheetBehavior.state == 2) {
                    sideSheetBehavior.state = 0;
                }
                return;
            }
            case 10: {
                IntentTask intentTask = (IntentTask) this.target;
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentTask.intent.getAction() + " finishing.");
                // The task is completed with a null result after logging, so whoever waits on
                // completion is released.
                intentTask.completion.setResult(null);
                return;
            }
            default: {
                EmojiMetadataRepo metadataRepo = (EmojiMetadataRepo) this.target;
                ((TaskExecutor) metadataRepo.executor).execute(new IndexedTask(10, metadataRepo));
                return;
            }
        }
    }
}
