package app.glasses2

import android.content.Context
import com.belvidex.phone.app.LabApplication

class BackgroundTask(
    val context: Context,
    val caseIndex: Int,
) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> {
                // Reads the glasses' battery level over the ADB shell.
                runCatching {
                    val adb = (context.applicationContext as LabApplication).adbSession
                    synchronized(adb) {
                        // The return leaves run() entirely when no client is available, and the
                        // lock is released on the way out.
                        val client = adb.getAdbClient() ?: return
                        // Any exception, including a failed exec, is caught by runCatching and its
                        // message discarded.
                        val out = client.shell("dumpsys battery", 15_000)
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

/**
 * The HUD's status poll (kinds 1–4): the one status the HUD reads from the glasses themselves is
 * their battery, which kind 0 reads over ADB.
 */
internal object StatusPoller {
    fun poll(context: Context) = BackgroundTask(context, 0).run()
}
