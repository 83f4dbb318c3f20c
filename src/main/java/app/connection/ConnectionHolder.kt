package app.connection

import android.util.Log
import app.glasses2.CxrLink
import com.qualerix.cxr.Caps
import java.io.File

/**
 * The chat's and the agent's handle on the glasses link for device control: sending files and
 * Wi-Fi credentials to the glasses through [link].
 */
class ConnectionHolder(@JvmField val link: CxrLink) {
    /** The same link, as the device-control callbacks name it. */
    val owner: CxrLink get() = link
    val cxrLink: CxrLink get() = link
    val value: CxrLink get() = link

    fun isReady(): Boolean = link.isReady()

    /**
     * Sends [file] to the glasses under [name]; [callback] gets whether the link app took it.
     */
    fun sendFile(file: File, name: String, callback: ((Boolean) -> Unit)?) {
        val c = link.client
        val code = if (c == null || !file.isFile) null else runCatching {
            c.sendCustomCmd("belvidex_file", Caps().apply { write(name); write(file.length().toString()) }, file.readBytes())
        }.getOrNull()
        Log.i(TAG, "sendFile $name (${file.length()} bytes) -> $code")
        callback?.invoke(code == 0)
    }

    /** Has the glasses join [ssid] with the password saved for it on the Wi-Fi screen. */
    fun configureWifi(callback: ((Boolean) -> Unit)?, ssid: String) {
        val password = link.context.getSharedPreferences("guide_wifi_prefs", 0).getString("wifi_pwd_$ssid", "") ?: ""
        link.sendWifiConfig(ssid, password) { ok, _ -> callback?.invoke(ok) }
    }

    private companion object {
        const val TAG = "DeviceControlService"
    }
}
