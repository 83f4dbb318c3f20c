package app.glasses2

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.agent.AdbShell
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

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
                            HudStore.put("battery_glass", level.coerceIn(0, 100).toString())
                        }
                    }
                }.exceptionOrNull()?.message
            }
            1 -> StatusPoller.poll(context)
            2 -> StatusPoller.poll(context)
            3 -> StatusPoller.poll(context)
            4 -> StatusPoller.poll(context)
            // Zero core threads and at most one thread: case 6 runs off the calling thread, and no
            // idle thread is kept afterwards.
            5 -> ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()).execute(
                BackgroundTask(context, 6),
            )
            6 -> b0.e_2.s(
                context,
                b0.c_2(0),
                b0.e_2.a,
                false,
            )
            7 -> {
                val sdk = Build.VERSION.SDK_INT
                // The component check and locale sync happen only on API 33 and above.
                if (sdk >= 33) {
                    val serviceComponent =
                        ComponentName(
                            context,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService",
                        )
                    val enabled =
                        context.packageManager.getComponentEnabledSetting(serviceComponent)
                    if (enabled != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        val locales = if (sdk >= 33) {
                            val localeManager = j.p_2.b()
                            if (localeManager != null) {
                                I.f_2(I.g_2(j.m_2.a(localeManager)))
                            } else {
                                I.f_2.b
                            }
                        } else {
                            j.p_2.c ?: I.f_2.b
                        }
                        // Only push the stored locales when none are set yet.
                        if (locales.a.a.isEmpty()) {
                            val storedLocales = B.f_2.f(context)
                            val lm = context.getSystemService(Context.LOCALE_SERVICE)
                            if (lm != null) {
                                j.m_2.b(lm, j.l_2.a(storedLocales))
                            }
                        }
                        // Once the component is enabled, later runs skip this block and the locale
                        // sync does not repeat.
                        context.packageManager.setComponentEnabledSetting(
                            serviceComponent,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP,
                        )
                    }
                }
                // Set on every API level, even when the block above was skipped.
                j.p_2.f = true
            }
            else -> j.p_2.q(context)
        }
    }
}
