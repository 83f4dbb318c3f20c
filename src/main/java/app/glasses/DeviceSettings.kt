package app.glasses

import com.belvidex.phone.app.MainActivity

/**
 * The answer to a glasses device setting ([kind] 1: the key mapping, `cxrConnect`): handed to
 * [callback] on the UI thread.
 */
class DeviceSettings(
    private val activity: MainActivity,
    private val callback: (Boolean) -> Unit,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        activity.runOnUiThread { callback(ok) }
    }
}
