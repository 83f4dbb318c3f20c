package app.glasses2

import android.content.Context
import app.agent.AdbShell

class BackgroundTask(
    val context: Context,
    val caseIndex: Int,
) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> {
                // Reads the glasses' battery level over the ADB shell.
                runCatching {
                    synchronized(AdbShell.lock) {
                        // The return leaves run() entirely when no client is available, and the
                        // lock is released on the way out.
                        val client = AdbShell.connect(context) ?: return
                        // Any exception, including a failed exec, is caught by runCatching and its
                        // message discarded.
                        val out = client.exec(15_000, "dumpsys battery")
                        val level =
                            Regex("""level: (\d+)""").find(out)?.groupValues?.get(1)?.toIntOrNull()
                        if (level != null) {
                            // Clamped so the HUD never shows a value outside 0–100.
                            HudDataHub.setValue("battery_glass", level.coerceIn(0, 100).toString())
                        }
                    }
                }.exceptionOrNull()?.message
            }
            1 -> StatusPoller.poll(context)
            2 -> StatusPoller.poll(context)
            3 -> StatusPoller.poll(context)
            4 -> StatusPoller.poll(context)
        }
    }
}
