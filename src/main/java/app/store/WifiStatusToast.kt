package app.store

import android.app.Activity
import android.widget.Toast

/**
 * The end of the glasses' Wi-Fi setup, on the UI thread: [message] (else the network's name) is
 * shown as a toast, then [callback] gets whether the glasses joined [ssid] and the message.
 */
class ShowStatusToast(
    private val ok: Boolean,
    private val activity: Activity,
    private val ssid: String?,
    private val callback: Function2<Boolean, String?, Any?>?,
    private val message: String?,
) : Runnable {
    override fun run() {
        Toast.makeText(activity, message ?: ssid.orEmpty(), Toast.LENGTH_SHORT).show()
        callback?.invoke(ok, message)
    }
}
