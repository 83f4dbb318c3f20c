package com.belvidex.phone.app

import android.app.Application
import app.brew.SourceOptions

/**
 * The app's Application: the hub that the rest of the code reaches through [getInstance] or the
 * application context.
 */
class LabApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // start: store, startup (issue 6)
        SourceOptions.selectedIndex(this)
        // start: glasses link (issue 7)
        // start: ADB tools, file manager (issue 8)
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
