package com.belvidex.phone.app

import android.content.Intent
import android.os.Bundle
import java.io.File
import app.glasses2.ConnectionState
import app.glasses2.CxrLink
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.store.AppScreen

/**
 * The launcher Activity: shows the app's main screen, a page switcher over [AppScreen].
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var page by remember { mutableStateOf(AppScreen.STORE) }
            Column {
                Text(getString(R.string.app_name))
                TabRow(selectedTabIndex = page.ordinal) {
                    AppScreen.entries.forEach { screen ->
                        Tab(selected = page == screen, onClick = { page = screen }, text = { Text(screen.name) })
                    }
                }
                Text(page.name)
            }
        }
    }

    // members: store, install, update, guide (issue 6)

    // members: glasses link (issue 7)
    /** The link to the glasses (the Application's). */
    internal val cxrL: CxrLink get() = (application as LabApplication).cxrL

    /** Authorization, service binding and glasses Bluetooth, as the Store shows them. */
    val cxrConnection: ConnectionState get() = cxrL.connectionState

    /** The guide's authorize step: the glasses companion authorizes this app. */
    fun authorizeGlasses() = cxrL.authorize(this)

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CxrLink.AUTH_REQUEST) cxrL.onAuthorizationResult(resultCode, data)
        else @Suppress("DEPRECATION") super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The guide's install step: the link app bundled with this app (assets/QualerixLink.apk) is
     * installed on the glasses; [callback] gets whether it worked.
     */
    fun installQualerixLinkForGuide(callback: (Boolean) -> Unit) {
        val apk = File(cacheDir, "QualerixLink.apk")
        runCatching { assets.open("QualerixLink.apk").use { input -> apk.outputStream().use { input.copyTo(it) } } }
            .onFailure { callback(false); return }
        cxrL.installApk(apk) { ok -> runOnUiThread { callback(ok) } }
    }

    private val reinstallErrorState = mutableStateOf<String?>(null)

    /** Why the last link-app reinstall from settings failed, shown there; null when it did not. */
    var settingsReinstallError: String?
        get() = reinstallErrorState.value
        set(value) {
            reinstallErrorState.value = value
        }

    private val glassesWifiConfigShown = mutableStateOf(false)

    /** The glasses Wi-Fi screen (Store slot 26 opens, 27 closes it). */
    val showGlassesWifiConfig: Boolean get() = glassesWifiConfigShown.value

    fun setShowGlassesWifiConfig(show: Boolean) {
        glassesWifiConfigShown.value = show
    }

    private val glassesWifiPrefs by lazy { getSharedPreferences("guide_wifi_prefs", MODE_PRIVATE) }
    private val glassesWifiSsidState by lazy { mutableStateOf(glassesWifiPrefs.getString("glasses_ssid", null)) }

    /** The network the glasses last joined through the Wi-Fi screen. */
    val glassesWifiSsid: String? get() = glassesWifiSsidState.value

    internal fun markGlassesWifiConfigured(ssid: String) {
        glassesWifiPrefs.edit().putString("glasses_ssid", ssid).apply()
        glassesWifiSsidState.value = ssid
    }

    // members: ADB tools, file manager (issue 8)
    /** Opens the file manager for the glasses at the address set on its card. */
    fun startFileManager() {
        startActivity(android.content.Intent().setClassName(this, "com.belvidex.phone.filemanager.FileManagerActivity"))
    }

    // members: agent core (issue 9)

    // members: chat (issue 10)

    // members: glasses apps, HUD (issue 11)

    // members: HUD themes, proactive (issue 12)

    // members: mirror (issue 13)

    // members: knowledge base, memory, skills (issue 14)

    // members: MCP (issue 15)

    // members: models, local model, voice (issue 16)

    // members: AIUI, browser (issue 17)

    // members: HID (issue 18)

    // members: settings, Linux environment (issue 19)
}
