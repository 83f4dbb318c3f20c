/*
 * Handles the result of starting an app on the connected device. On success it packs two
 * package/activity pairs into a Caps payload, sends them as a custom command over the link, and
 * shows the outcome; on failure it logs a warning and shows a link-failed message. Both paths
 * report a Boolean to the optional callback, then release the service's key-config gate and clear
 * its busy flag.
 */
package app.chat

import app.R
import android.util.Log
import com.qualerix.cxr.Caps
import com.qualerix.cxr.link.CXRLink
import app.connection.ConnectionHolder
import app.glasses2.CxrLink as DeviceControlService

/**
 * For kind 0, the slots are used as follows: first to fourth are the short and long package and
 * activity names, fifth is the link, sixth holds the service, and seventh is the optional result
 * callback. Any other dispatcher value throws IllegalStateException.
 */
@Suppress("UNCHECKED_CAST")
class AppStartCallback(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val seventh: Any?,
    @JvmField val dispatcher: Int,
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (dispatcher) {
            0 -> {
                val started = input as Boolean
                val connection = sixth as ConnectionHolder
                val onResult = seventh as Function1<Any?, Any?>?
                if (started) {
                    val caps = Caps()
                    val shortPkg = first as String
                    val shortActivity = second as String
                    val longPkg = third as String
                    val longActivity = fourth as String
                    // Writes six strings in a fixed order: a config tag, "1", the short pair, then
                    // the long pair.
                    for (value in listOf("key_config", "1", shortPkg, shortActivity, longPkg, longActivity)) {
                        caps.write(value)
                    }
                    val code = (fifth as CXRLink).sendCustomCmd("belvidex_key_config", caps)
                    // A null code also counts as a failure, and only 0 gives "OK". For example,
                    // null gives "error=null" and 3 gives "error=3".
                    val status = if (code == null || code != 0) "error=$code" else "OK"
                    val service = connection.value as DeviceControlService
                    val message = service.context.getString(R.string.key_config_sent, shortPkg, longPkg, status)
                    service.showMessage.invoke(message)
                    // Passes true only for a non-null code equal to 0, which matches the status
                    // text above.
                    onResult?.invoke(code != null && code == 0)
                } else {
                    Log.w("DeviceControlService", "appStart failed, cannot send key config")
                    val service = connection.value as DeviceControlService
                    val message = service.context.getString(R.string.key_config_link_failed)
                    service.showMessage.invoke(message)
                    onResult?.invoke(false)
                }
                (connection.value as DeviceControlService).keyConfigGate.release()
                (connection.value as DeviceControlService).setBusy.invoke(false)
                // Both branches reach here, so the gate is released and busy is cleared exactly
                // once per invocation, after the callback has run.
                return Unit
            }
            // Kinds 1-3 stand in AppStartCallbackMissingKinds.kt, out of the build.
            else -> error("kind $dispatcher")
        }
    }
}
