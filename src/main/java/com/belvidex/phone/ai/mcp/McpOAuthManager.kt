package com.belvidex.phone.ai.mcp

import android.util.Log
import app.mcp.registry.McpAuthManager
import app.mcp.registry.taskRunner

/** The OAuth redirect's end on the phone, for [McpCallbackActivity]. */
object McpOAuthManager {
    /**
     * Completes the sign-in with callback [uri] ([McpAuthManager.handleCallback]), then on the UI
     * thread shows the outcome, reconnects the signed-in server and closes [activity]
     * (TaskRunner kind 20). Runs off the main thread.
     */
    fun handleCallbackIntent(activity: McpCallbackActivity, uri: String) {
        val error = try {
            McpAuthManager.handleCallback(activity.applicationContext, uri)
        } catch (e: Exception) {
            Log.w("McpCallback", "oauth callback failed: ${e.message}")
            "授权异常：${e.message}"
        }
        taskRunner(20, error, activity)?.let { activity.runOnUiThread(it) }
    }
}
