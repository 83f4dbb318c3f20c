/*
 * Stops the local server processes with a shell command run through LocalOllamaService, logging
 * any failure instead of throwing. It then blocks until no process remains or the deadline passes.
 */
package app.store

import android.content.Context
import android.util.Log
import app.agent.LocalOllamaService

internal class ServerStopper(private val context: Context) {
    fun stop() = synchronized(LocalOllamaService) {
        runCatching {
            // Kills by exact name only when pkill exists; the trailing true keeps the exit status
            // successful.
            LocalOllamaService.execute(
                context,
                "if command -v pkill >/dev/null 2>&1; then pkill -x ollama 2>/dev/null; pkill -x llama-server 2>/dev/null; fi; " +
                    "command -v termux-wake-unlock >/dev/null 2>&1 && termux-wake-unlock; true"
            )
        }.onFailure { Log.e("LocalOllama", "stopServer: ${it.message}") }
        // Give the server process up to 8 seconds to exit.
        val until = System.currentTimeMillis() + 8_000L
        // Polls once per second while sleeping on the calling thread.
        while (System.currentTimeMillis() < until && LocalOllamaService.currentProcess() != null) { Thread.sleep(1_000) }
    }
}
