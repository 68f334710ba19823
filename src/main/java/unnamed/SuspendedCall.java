/*
 * A suspended callback call: the first of resume, resumeWithException and the cancelling of the
 * Job in the delegate's context (mode 1) completes it; later ones are ignored. An outcome that
 * comes before resultOrSuspend is returned or thrown there, a later one resumes the delegate.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

public final class SuspendedCall {
    public final int mode;
    public final Continuation<Object> delegate;
    private Object result = LazyMarker.UNSET;  // the value, or a kotlin Result failure
    private boolean suspended;
    private boolean cancelled;
    private CancelHandler cancelHandler;
    private DisposableHandle jobHandle;

    @SuppressWarnings("unchecked")
    public SuspendedCall(int mode, Continuation<?> delegate) {
        this.mode = mode;
        this.delegate = (Continuation<Object>) delegate;
    }

    public final void setupCancellation() {
        switch (mode) {
            case 1: {
                Job job = delegate.getContext().get(Job.Key);
                if (job == null) {
                    return;
                }
                // Called when the job starts cancelling, or at once if it already has.
                DisposableHandle handle = job.invokeOnCompletion(true, true, cause -> {
                    complete(ResultKt.createFailure(job.getCancellationException()), true);
                    return Unit.INSTANCE;
                });
                synchronized (this) {
                    jobHandle = handle;
                }
                return;
            }
        }
    }

    public final void onCancel(CancelHandler handler) {
        boolean runNow;
        synchronized (this) {
            cancelHandler = handler;
            runNow = cancelled;
        }
        if (runNow) {
            handler.run();
        }
    }

    public final void resume(Object value) {
        complete(value, false);
    }

    public final void resumeWithException(Throwable e) {
        complete(ResultKt.createFailure(e), false);
    }

    public final synchronized Object resultOrSuspend() {
        if (result == LazyMarker.UNSET) {
            suspended = true;
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        ResultKt.throwOnFailure(result);
        return result;
    }

    private void complete(Object outcome, boolean cancelling) {
        boolean resumeNow;
        CancelHandler handler;
        DisposableHandle handle;
        synchronized (this) {
            if (result != LazyMarker.UNSET) {
                return;
            }
            result = outcome;
            cancelled = cancelling;
            resumeNow = suspended;
            handler = cancelling ? cancelHandler : null;
            handle = jobHandle;
        }
        if (handle != null) {
            handle.dispose();
        }
        if (handler != null) {
            handler.run();
        }
        if (resumeNow) {
            delegate.resumeWith(outcome);
        }
    }
}
