/*
 * A suspend function object that sends Wi-Fi credentials to the glasses. invoke gets the link from
 * the activity's connector; if the link is not ready, it reports failure through a MultiCallback
 * wrapping callback and stops. Otherwise it marks the link busy, loads four localized strings, and
 * starts an app on the device with a 30000L value. The success action is WifiCredentialsAction,
 * which gets the credentials, and the failure action is WifiFailureAction; both share the same
 * holder and result callback.
 */
package app.glasses

import app.R
import app.chat.CxrAppOperation
import app.chat.MultiCallback
import app.chat.WifiCredentialsAction
import app.chat.WifiFailureAction
import app.glasses2.CxrLink
import com.belvidex.phone.app.MainActivity
import kotlinx.coroutines.CoroutineScope

class GlassesWifiConfigTask(
    val activity: MainActivity,
    val ssid: String,
    val password: String,
    val callback: (Boolean, String) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cxrL = activity.cxrL
        val result = MultiCallback(activity, ssid, callback, 1)
        val holder = cxrL.connector
        // The cast throws if the holder's link is not a CxrLink.
        val link = holder.link as CxrLink
        val device = link.device
        if (!link.isReady()) {
            result.invoke(false, "\u7f3a\u5c11\u524d\u7f6e\u6761\u4ef6")
        } else {
            // The device name serves as the address; it is empty when glassInfo is null.
            val address = link.glassInfo?.deviceName ?: ""
            // The busy flag is set here and is not cleared anywhere in this method.
            link.onBusyChanged.invoke(true)
            val context = link.context
            val title = context.getString(R.string.wifi_config_timeout)
            val positiveText = context.getString(R.string.wifi_config_sending)
            val message = context.getString(R.string.wifi_config_setup_failed)
            val detail = context.getString(R.string.wifi_config_bind_failed)
            val onSent = WifiCredentialsAction(ssid, password, holder, result, 1)
            val onFailed = WifiFailureAction(0, holder, result)
            val operation = CxrAppOperation(
                "com.belvidex.rokidlink", 30000L, title, message, detail, positiveText, false, onSent, onFailed
            )
            link.appLauncher.start(address, device, operation)
        }
    }

}
