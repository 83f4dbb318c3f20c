/*
 * Receives an OAuth redirect URI from the launching intent or any later one and passes it to
 * McpOAuthManager on a background thread; missing or blank data only closes the activity.
 */
package com.belvidex.phone.ai.mcp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlin.concurrent.thread

class McpCallbackActivity : AppCompatActivity() {
    fun handleCallbackUrl(uriString: String?) {
        if (uriString.isNullOrBlank()) {
            finish()
            return
        }
        // The handler runs off the main thread, and the activity stays open after a usable URI.
        thread(name = "mcp-oauth-callback") {
            McpOAuthManager.handleCallbackIntent(this@McpCallbackActivity, uriString)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent?.data
        handleCallbackUrl(data?.toString())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val data = intent.data
        handleCallbackUrl(data?.toString())
    }
}
