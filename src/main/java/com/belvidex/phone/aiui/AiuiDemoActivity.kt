package com.belvidex.phone.aiui

import aiui.AppState
import aiui.Session
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import aiui.AiuiDemoScreen
import java.io.File
import java.lang.ref.WeakReference

/**
 * Runs a mini-app on the phone: the `.aix` at extra `aix_path`, titled `app_name`, started with
 * `launch_params` (optional). While it runs it is the chat's mini-app card ([AppState.currentError]).
 */
class AiuiDemoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityRef = WeakReference(this)
        val file = File(intent.getStringExtra("aix_path") ?: "")
        val appName = intent.getStringExtra("app_name") ?: file.name.removeSuffix(".aix")
        val launchParams = intent.getStringExtra("launch_params")
        AppState.currentError.value = Session(file, appName, file.name.removeSuffix(".aix"), launchParams)
        setContent { AiuiDemoScreen(this, file, appName, launchParams) { finish() } }
    }

    override fun onDestroy() {
        if (activityRef?.get() === this) activityRef = null
        super.onDestroy()
    }

    companion object {
        /** The running one, for work that must reach it from elsewhere. */
        @JvmField var activityRef: WeakReference<AiuiDemoActivity>? = null
    }
}
