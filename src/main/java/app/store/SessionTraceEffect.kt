package app.store

import androidx.compose.runtime.DisposableEffectScope
import com.belvidex.phone.app.LabApplication
import app.glasses2.DisposableCleanup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Shared callback: mode 0 is a DisposableEffect body, mode 1 hands a callback to a job run on the IO dispatcher. */
class ApplicationScopeCallback : (Any?) -> Any? {
    @JvmField
    val mode: Int

    @JvmField
    val app: LabApplication

    @JvmField
    val scope: CoroutineScope

    /**
     * Both constructors take the same types, so argument order alone picks the mode. This one
     * gives mode 0.
     */
    constructor(app: LabApplication, scope: CoroutineScope) {
        mode = 0
        this.app = app
        this.scope = scope
    }

    override fun invoke(arg: Any?): Any? {
        when (mode) {
            else -> {
                // In mode 0, arg must be a DisposableEffectScope, or the cast throws.
                val effectScope = arg as DisposableEffectScope
                return DisposableCleanup(effectScope, app, scope, 3)
            }
        }
    }
}
