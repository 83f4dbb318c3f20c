/*
 * Sets loading to true, then runs ModelLoadCoroutine on the IO dispatcher and suspends until it
 * finishes. After that it resets resetToHome and sets loading back to false.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.mcp.registry.McpServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModelLoadTask(private val loading: MutableState<Boolean>, private val context: Context, private val resetText: McpServerConfig, private val resetToHome: MutableState<Any?>) {
    suspend fun load() {
        setFlag(loading, true)
        withContext(Dispatchers.IO, ModelLoadCoroutine(context, resetText))
        resetToDefault(resetToHome)
        setFlag(loading, false)
    }
}
