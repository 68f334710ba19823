/*
 * Hosts a web app in a full-screen WebView, first showing a bundled splash page and then the home
 * URL, with file access switched on only while the splash is loaded. Page and native code talk
 * through the JsBridge object registered as "AndroidApp" and through ScriptDispatch tasks posted
 * to the view. An UpdateManager owns a download-complete receiver that is registered once in
 * onCreate, checked again on each onResume and unregistered in onDestroy. A preference flag
 * carries a pending install across a trip to the install-permission screen. requestPushToken and
 * requestGoogleIdToken fetch a messaging token and a Google ID token through task and coroutine
 * callbacks.
 */
package com.valdanix.apk

import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.view.ViewGroup
import android.view.Window
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.google.firebase.messaging.FirebaseMessaging
import java.lang.ref.WeakReference
import java.util.Objects
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.json.JSONObject
import unnamed.ActivityCallback
import unnamed.Api26Compat
import unnamed.AppChromeClient
import unnamed.AppInstances
import unnamed.BackPressCallback
import unnamed.BaseActivity
import unnamed.BridgeTask
import unnamed.BrowserWebViewClient
import unnamed.CallbackExecutor
import unnamed.CancelAction
import unnamed.CancelHandler
import unnamed.CapturingRunnable
import unnamed.CollectionUtils
import unnamed.CompatUtils
import unnamed.CompletionListener
import unnamed.CredentialBackend
import unnamed.CredentialClient
import unnamed.CredentialClientFactory
import unnamed.CredentialParseException
import unnamed.CredentialRequest
import unnamed.CredentialResponse
import unnamed.FontFileUtils
import unnamed.FrameworkCredentialProvider
import unnamed.GoogleIdCredential
import unnamed.GoogleIdOption
import unnamed.InsetsPaddingListener
import unnamed.JsBridge
import unnamed.LaunchException
import unnamed.LazyMarker
import unnamed.LazyValue
import unnamed.LifecycleCallbackHelper
import unnamed.NullChecks
import unnamed.ProviderFactory
import unnamed.ResultContract
import unnamed.ResultLauncher
import unnamed.ScriptDispatch
import unnamed.SelectorCallback
import unnamed.StopCallbackHolder
import unnamed.SuspendedCall
import unnamed.TaskExecutors
import unnamed.TaskSource
import unnamed.TypedCredential
import unnamed.TypefaceCompatHelper
import unnamed.UpdateManager
import unnamed.ViewInsetsCompat

class MainActivity : BaseActivity() {

    /**
     * Set in onCreate, destroyed and cleared in onDestroy; every helper below returns early while
     * it is null.
     */
    var webView: WebView? = null
    @JvmField var downloadHelper: UpdateManager? = null
    var awaitingInstall = false
    /**
     * True from showSplash until showMainPage replaces the splash page.
     */
    var splashShowing = false
    var mainPageLoaded = false
    /**
     * UNSET marks the client as not yet built, so CredentialClientFactory runs only when getValue
     * is first called.
     */
    val credentialManager: LazyValue = LazyValue().apply {
        initializer = CredentialClientFactory()
        value = LazyMarker.UNSET
    }

    /**
     * Pending file-chooser answer; onDestroy completes it with null so the page is not left
     * waiting on a chooser that will never return.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>?>? = null
    val fileChooserLauncher: ResultLauncher =
        registerForResult(ActivityCallback(this, 0), ResultContract(2))

    val HOME_URL = "https://webapp.example"
    /**
     * Parsed once from HOME_URL; isUrlTrusted compares the current page's host with this value,
     * and it becomes an empty string if the URL yields no host.
     */
    val APP_HOST = Uri.parse(HOME_URL).host ?: ""
    val SPLASH_URL = "file:///android_asset/splash.html"

    companion object {
        const val DEFAULT_CODE = 0
    }

    val notificationLauncher: ResultLauncher =
        registerForResult(ActivityCallback(this, 1), ResultContract(1))

    val permissionLauncher: ResultLauncher =
        registerForResult(ActivityCallback(this, 2), ResultContract(2))

    /**
     * Fails at once with an IllegalStateException when the token API is disabled. Otherwise it runs a
     * CapturingRunnable on instance.tokenExecutor, which completes a TaskSource, and the result goes to
     * ActivityCallback code 3.
     */
    fun requestPushToken() {
        val instance = synchronized(FirebaseMessaging::class.java) {
            FirebaseMessaging.getInstance(AppInstances.defaultApp())
        }
        val task = if (instance.tokenApiSetting.isDisabled()) {
            TypefaceCompatHelper.failedTask(
                IllegalStateException(
                    "API disabled. Please use {@link #register()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."
                )
            )
        } else {
            val source = TaskSource()
            instance.tokenExecutor.execute(CapturingRunnable(instance, 13, source))
            source.task
        }
        val listener = CompletionListener(TaskExecutors.DEFAULT, ActivityCallback(this, 3))
        task.listenerQueue.add(listener)

        // Drops the listener once the activity stops.
        val fragment = LifecycleCallbackHelper.fragmentFor(this)
        // Locking on the fragment lets concurrent callers share one StopCallbackHolder instead of
        // each creating its own.
        val stopCallback = synchronized(fragment) {
            fragment.findCallback(StopCallbackHolder::class.java, "TaskOnStopCallback") as StopCallbackHolder?
                ?: StopCallbackHolder(fragment)
        }
        val listeners = stopCallback.listeners
        synchronized(listeners) {
            // A weak reference, so the holder does not keep the listener or this activity alive
            // after the task is gone.
            listeners.add(WeakReference(listener))
        }
        // Runs after the listener is queued, so a task that has already finished still delivers
        // its result.
        task.notifyIfComplete()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FontFileUtils.applyWindowStyle(window)

        // Android accepts window features only before content is added, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val layout = FrameLayout(this)
        // Dark background, visible behind the WebView and in any inset padding.
        layout.setBackgroundColor(Color.rgb(7, 2, 16))
        val view = WebView(this)
        webView = view
        layout.addView(
            view,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        setContentView(layout)
        ViewInsetsCompat.setInsetsListener(layout, InsetsPaddingListener(24))

        // File and content access start off; only showSplash turns file access on, for the bundled
        // asset. Mixed content and script-opened windows are refused.
        view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            javaScriptCanOpenWindowsAutomatically = false
            setSupportMultipleWindows(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Api26Compat.applySettings(this)
            }
        }
        // Pages reach the bridge as window.AndroidApp; onDestroy removes it before destroying the
        // view.
        view.addJavascriptInterface(JsBridge(this), "AndroidApp")
        view.webViewClient = BrowserWebViewClient(this, 1)
        view.webChromeClient = AppChromeClient(this)

        showSplash()

        downloadHelper = UpdateManager(this).apply {
            // The guard keeps the receiver from being registered twice; onDestroy clears the flag
            // after unregistering.
            if (!receiverRegistered) {
                val filter = IntentFilter("android.intent.action.DOWNLOAD_COMPLETE")
                NullChecks.registerReceiverCompat(this@MainActivity, downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                receiverRegistered = true
                finishIfUpdated()
                resumeDownload()
            }
        }

        // Runs BridgeTask on the UI thread 1800 ms after creation, while the splash page is
        // showing.
        webView?.postDelayed(BridgeTask(this, 0), 1800L)

        getBackDispatcher().addCallback(this, BackPressCallback(this, 2))
    }

    override fun onDestroy() {
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = null

        downloadHelper?.apply {
            if (receiverRegistered) {
                try {
                    activity.unregisterReceiver(downloadReceiver)
                } catch (e: Throwable) {
                    // The receiver may already be gone.
                }
                // Reset even when unregistering throws, so a later check never tries to unregister
                // a receiver that is already gone.
                receiverRegistered = false
            }
        }

        webView?.apply {
            // The bridge is detached before destroy, and super.onDestroy runs only after all of
            // this cleanup.
            stopLoading()
            removeJavascriptInterface("AndroidApp")
            destroy()
        }
        webView = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        downloadHelper?.apply {
            finishIfUpdated()
            resumeDownload()
            // The flag means the user was sent to grant install permission. Below Android O that
            // permission does not exist, so it counts as granted. On success the flag is cleared
            // and the stored download is offered for install; the default id of -1 fails the id >
            // 0 test, so nothing is offered. The return skips the mandatory-update check for this
            // resume.
            if (prefs.getBoolean("awaiting_install_permission", false)) {
                val canInstall =
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                            activity.packageManager.canRequestPackageInstalls()
                if (canInstall) {
                    prefs.edit().putBoolean("awaiting_install_permission", false).apply()
                    val id = prefs.getLong("download_id", -1)
                    if (id > 0) {
                        promptInstall(id)
                        return
                    }
                }
            }
            // Repeated on every resume, so leaving and returning to the app does not get past a
            // mandatory update.
            if (prefs.getBoolean("mandatory_update_active", false)) {
                checkForUpdates(true)
            }
        }
    }

    /**
     * Example: https on APP_HOST gives true; http, a subdomain, an unparsable URL or no page at
     * all gives false.
     */
    fun isUrlTrusted(): Boolean {
        val w = webView ?: return false
        val url = w.url ?: return false
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        return uri.scheme == "https" && uri.host == APP_HOST
    }

    fun showSplash() {
        val w = webView ?: return
        splashShowing = true
        w.settings.allowFileAccess = true
        w.loadUrl(SPLASH_URL)
    }

    fun showMainPage() {
        val w = webView ?: return
        mainPageLoaded = true
        splashShowing = false
        w.settings.allowFileAccess = false
        w.loadUrl(HOME_URL)
    }

    fun dispatchToWeb(js: String) {
        val w = webView ?: return
        // quote wraps the text in double quotes and escapes it, so a"b becomes "a\"b" and reaches
        // ScriptDispatch as one JavaScript string literal.
        val safe = JSONObject.quote(js)
        w.post(ScriptDispatch(this, safe, 2))
    }

    /**
     * Builds a one-option credential request, suspends until a provider answers, and returns the
     * ID token. An empty web client id ends the call before any request is made.
     */
    suspend fun requestGoogleIdToken(authorizedOnly: Boolean): String? {
        val clientId = getString(R.string.default_web_client_id)
        if (clientId.isEmpty()) {
            InsetsPaddingListener.rejectArgument("serverClientId should not be empty")
            return null
        }
        val option = GoogleIdOption(clientId, authorizedOnly)
        val options = ArrayList<GoogleIdOption>()
        options.add(option)
        val optionList = CollectionUtils.copyOf(options)
        val request = CredentialRequest(optionList)
        // Creates the credential client on first use.
        credentialManager.getValue() as CredentialClient

        // The block either returns a result right away or returns the suspension marker, in which
        // case the continuation is resumed later from SelectorCallback.
        val response = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val call = SuspendedCall(1, TypefaceCompatHelper.intercept(continuation))
            call.setupCancellation()
            val signal = CancellationSignal()
            val cancelAction = CancelAction(signal)
            // Cancelling the coroutine fires CancelAction on this signal, which is the same signal
            // handed to the provider.
            call.onCancel(CancelHandler(0, cancelAction))
            val callback = SelectorCallback(call)
            val executor = CallbackExecutor()
            val factory = ProviderFactory(7, this)

            // TV and automotive devices, and releases before 34, use the fallback provider.
            val provider: CredentialBackend? =
                if ((request as Any) !== "androidx.credentials.TYPE_CLEAR_RESTORE_CREDENTIAL") {
                    val activity = factory.context as MainActivity
                    if (!activity.packageManager.hasSystemFeature("android.software.leanback") &&
                        !activity.packageManager.hasSystemFeature("android.hardware.type.automotive")
                    ) {
                        val sdk = Build.VERSION.SDK_INT
                        if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            val framework = FrameworkCredentialProvider(activity)
                            if (framework.isAvailableOnDevice()) framework else factory.fallbackProvider()
                        } else if (sdk <= Build.VERSION_CODES.TIRAMISU) {
                            factory.fallbackProvider()
                        } else {
                            null
                        }
                    } else {
                        factory.fallbackProvider()
                    }
                } else {
                    factory.fallbackProvider()
                }

            // With no provider, the failure goes through the same callback a provider would use,
            // so the suspended call still completes instead of waiting forever.
            if (provider == null) {
                callback.onError(
                    LaunchException(
                        "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added",
                        2
                    )
                )
            } else {
                provider.onGetCredential(this, request, signal, executor, callback)
            }
            call.resultOrSuspend()
        }

        // Only the Google ID token credential type is accepted; any other credential reaches
        // throwState.
        val credential = (response as CredentialResponse).credential
        if (credential is TypedCredential &&
            credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        ) {
            val data = credential.data
            val parsed: GoogleIdCredential
            try {
                // id and idToken must be present, and requireNonNull throws if either is missing,
                // which the catch turns into CredentialParseException. The name, picture and phone
                // fields may be null.
                val id = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID")
                val idToken = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")
                val displayName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME")
                val familyName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME")
                val givenName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME")
                // From API 33 the picture is read through CompatUtils; older releases use the
                // untyped getParcelable overload.
                val picture = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    CompatUtils.getProfilePictureUri(data) as Uri?
                } else {
                    data.getParcelable<Uri>("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI")
                }
                val phoneNumber = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER")
                parsed = GoogleIdCredential(
                    Objects.requireNonNull(id), Objects.requireNonNull(idToken), displayName, familyName,
                    givenName, picture, phoneNumber
                )
            } catch (e: Exception) {
                throw CredentialParseException(e)
            }
            return parsed.idToken
        }
        InsetsPaddingListener.throwState("Unexpected credential type.")
        return null
    }

    /**
     * Does the same as dispatchToWeb but quotes the text before checking the view, and posts
     * ScriptDispatch variant 3 instead of 2.
     */
    fun dispatchToWebAlt(js: String) {
        val safe = JSONObject.quote(js)
        val w = webView ?: return
        w.post(ScriptDispatch(this, safe, 3))
    }
}
