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
}
