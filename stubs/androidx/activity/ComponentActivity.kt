// Stand-in for androidx.activity.ComponentActivity (an Android-only AAR, not served as a jar): an
// Activity that is a LifecycleOwner and has the back dispatcher the code calls; Back goes first to
// the composition's dialogs (their navigation-event handlers, as in androidx.activity). The lifecycle
// follows the Activity's own callbacks. Activity results: registerForActivityResult starts the
// contract's Intent for a result; a permission request is asked in a stand-in dialog (Allow/Deny,
// composed by setContent) in place of the system's permission controller.
package androidx.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.navigationevent.NavigationEvent
import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.NavigationEventDispatcherOwner
import androidx.navigationevent.NavigationEventInput

open class ComponentActivity : Activity(), LifecycleOwner, NavigationEventDispatcherOwner {
    private val registry = LifecycleRegistry.createUnsafe(this)
    override val lifecycle: Lifecycle get() = registry

    /** Back presses go through here; with no enabled callback the Activity finishes. */
    val onBackPressedDispatcher = OnBackPressedDispatcher { finish() }

    /** Back for the open dialogs of the composition, which take it before [onBackPressedDispatcher]. */
    private val dialogBack = object : NavigationEventInput() {
        var enabled = false
        override fun onHasEnabledHandlersChanged(hasEnabledHandlers: Boolean) {
            enabled = hasEnabledHandlers
        }

        fun back(): Boolean {
            if (!enabled) return false
            dispatchOnBackStarted(NavigationEvent(NavigationEvent.EDGE_NONE, 0f, 0f, 0f, 0L))
            dispatchOnBackCompleted()
            return true
        }
    }
    override val navigationEventDispatcher = NavigationEventDispatcher().apply { addInput(dialogBack) }

    private val resultCallbacks = HashMap<Int, (Int, Intent?) -> Unit>()
    private var nextRequestCode = 0x4200

    /** The permission request the stand-in dialog asks about: its request code and permissions. */
    val permissionRequest = mutableStateOf<Pair<Int, Array<String>>?>(null)

    fun <I, O> registerForActivityResult(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> {
        val code = nextRequestCode++
        resultCallbacks[code] = { resultCode, data -> callback.onActivityResult(contract.parseResult(resultCode, data)) }
        return object : ActivityResultLauncher<I>() {
            override val contract = contract

            override fun launch(input: I) {
                val known = contract.getSynchronousResult(this@ComponentActivity, input)
                if (known != null) {
                    callback.onActivityResult(known.value)
                    return
                }
                val intent = contract.createIntent(this@ComponentActivity, input)
                if (intent.action == ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS) {
                    permissionRequest.value = code to (intent.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS) ?: arrayOf<String>()) as Array<String>
                } else {
                    @Suppress("DEPRECATION")
                    startActivityForResult(intent, code)
                }
            }

            override fun unregister() {
                resultCallbacks.remove(code)
            }
        }
    }

    /** Hands a result to the launcher registered under [requestCode]; false when there is none. */
    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = resultCallbacks[requestCode] ?: return false
        callback(resultCode, data)
        return true
    }

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!dispatchResult(requestCode, resultCode, data)) @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        if (!dialogBack.back()) onBackPressedDispatcher.onBackPressed()
    }
}
