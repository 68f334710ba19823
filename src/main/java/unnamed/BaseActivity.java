/*
 * Base of MainActivity. Hands out result launchers (also while the subclass's fields initialise)
 * and routes activity and permission results to the launcher that asked, its index being the
 * request code. Feeds the lifecycle registry, and sends back presses to the BackPressCallback: on
 * API 33+ through the window's OnBackInvokedDispatcher, below that through onBackPressed. With no
 * callback, back finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

public class BaseActivity extends Activity implements LifecycleOwner, BackInvokedListener {
    public final LifecycleEventRegistry registry = new LifecycleEventRegistry(this);
    public final ArrayList<ResultLauncher> launchers = new ArrayList<>();
    public BackPressCallback backCallback;

    public final ResultLauncher registerForResult(ActivityCallback callback, ResultContract contract) {
        ResultLauncher launcher = new ResultLauncher(this, launchers.size(), contract, callback);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    public final Lifecycle getLifecycle() {
        return registry;
    }

    public final BaseActivity getBackDispatcher() {
        return this;
    }

    public final void addCallback(LifecycleOwner owner, BackPressCallback callback) {
        backCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CompatUtils.registerBackCallback(getOnBackInvokedDispatcher(), (BackCallback) BackCallbackCompat.INSTANCE.createCallback(this));
        }
    }

    @Override
    public final void onBackInvoked() {
        if (backCallback != null) {
            backCallback.handleOnBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackInvoked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        launchers.get(requestCode).callback.onResult(new Instrumentation.ActivityResult(resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was interrupted, which counts as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        launchers.get(requestCode).callback.onResult(granted);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registry.handleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registry.handleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registry.handleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        registry.handleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        registry.handleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        registry.handleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
