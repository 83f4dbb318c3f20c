package com.belvidex.phone.app

import android.app.Application
import app.ffmpeg.AdbEndpoint
import app.ffmpeg.CxrSession
import app.timer.TimerScheduler

/**
 * The app's Application: the hub that the rest of the code reaches through [getInstance] or the
 * application context.
 */
class LabApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // start: store, startup (issue 6)
        // start: glasses link (issue 7)
        // start: ADB tools, file manager (issue 8)
        timerScheduler.load()
        // start: agent core (issue 9)
        // start: chat (issue 10)
        // start: glasses apps, HUD (issue 11)
        // start: HUD themes, proactive (issue 12)
        // start: mirror (issue 13)
        // start: knowledge base, memory, skills (issue 14)
        // start: MCP (issue 15)
        // start: models, local model, voice (issue 16)
        // start: AIUI, browser (issue 17)
        // start: HID (issue 18)
        // start: settings, Linux environment (issue 19)
    }

    // members: store, startup (issue 6)

    // members: glasses link (issue 7)

    // members: ADB tools, file manager (issue 8)
    private val adbPrefs get() = getSharedPreferences("belvidex", MODE_PRIVATE)

    /** The glasses' ADB host when no link tells their address (setting "adb_host", blank at first). */
    val adbHost: String get() = adbPrefs.getString("adb_host", "") ?: ""

    /** The glasses' ADB port (setting "adb_port"). */
    val adbPort: Int get() = adbPrefs.getInt("adb_port", 5555)

    /** The host the file manager opens (setting "file_manager_ip", blank until the user enters one). */
    var fileManagerIp: String
        get() = adbPrefs.getString("file_manager_ip", "") ?: ""
        set(value) = adbPrefs.edit().putString("file_manager_ip", value).apply()

    /** The shared ADB session to the glasses. */
    val adbSession by lazy { CxrSession(this) { adbHost.takeIf { it.isNotBlank() }?.let { AdbEndpoint(it, adbPort, false) } } }

    /** The timer tasks, run on the glasses through [adbSession]. */
    val timerScheduler by lazy { TimerScheduler(this) { adbSession.getAdbClient() } }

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

    companion object {
        private lateinit var instance: LabApplication

        @JvmStatic
        fun getInstance(): LabApplication = instance
    }
}
