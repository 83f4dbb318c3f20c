package com.belvidex.phone.app

import android.os.Bundle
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
