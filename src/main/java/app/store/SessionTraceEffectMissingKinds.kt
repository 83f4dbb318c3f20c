package app.store

// Left out of the build (left-out.txt): mode 1 of ApplicationScopeCallback (SessionTraceEffect.kt)
// and its constructor (scope first), which launch an ApplicationCallbackTask that no first-commit
// file has; nothing constructs ApplicationScopeCallback. Kept as they were.

import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApplicationScopeCallbackMissingKinds : (Any?) -> Any? {
    @JvmField
    val mode: Int

    @JvmField
    val app: LabApplication

    @JvmField
    val scope: CoroutineScope

    /**
     * Swapped argument order gives mode 1.
     */
    constructor(scope: CoroutineScope, app: LabApplication) {
        mode = 1
        this.scope = scope
        this.app = app
    }

    override fun invoke(arg: Any?): Any? {
        when (mode) {
            else -> {
                // Returns Unit right away. The callback runs later on the IO dispatcher.
                @Suppress("UNCHECKED_CAST")
                val callback = arg as (Any?) -> Any?
                scope.launch(Dispatchers.IO, block = ApplicationCallbackTask(app, callback, null))
                return Unit
            }
        }
    }
}
