package adb.ui

import android.content.Context
import android.text.format.Formatter
import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the glasses' system info over ADB (properties, Android ID, memory, storage, battery) into
 * [data]; a failure goes to [error]. [loading] ends either way.
 */
suspend fun StartSessionLauncher(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    client: AdbClient,
    context: Context,
    data: MutableState<SysData?>,
    error: MutableState<String>,
) {
    try {
        data.value = withContext(Dispatchers.IO) {
            val props = Regex("\\[(.*?)]: \\[(.*?)]").findAll(client.shell("getprop", 15000))
                .associate { it.groupValues[1] to it.groupValues[2] }
            val androidId = client.shell("settings get secure android_id", 15000).trim()
            val mem = client.shell("cat /proc/meminfo", 15000).lines()
                .associate { it.substringBefore(':').trim() to (it.substringAfter(':').trim().substringBefore(' ').toLongOrNull() ?: 0L) }
            val disk = client.shell("df -k /sdcard", 15000).trim().lines().last().trim().split(Regex("\\s+"))
            val battery = client.shell("dumpsys battery", 15000).lines()
                .associate { it.substringBefore(':').trim() to it.substringAfter(':', "").trim() }
            val memTotal = (mem["MemTotal"] ?: 0L) * 1024
            val memUsed = memTotal - (mem["MemAvailable"] ?: 0L) * 1024
            val charging = listOf("AC powered", "USB powered", "Wireless powered").any { battery[it] == "true" }
            SysData(
                manufacturer = props["ro.product.manufacturer"] ?: "?",
                model = props["ro.product.model"] ?: "?",
                release = props["ro.build.version.release"] ?: "?",
                sdk = props["ro.build.version.sdk"] ?: "?",
                serial = androidId.ifEmpty { "?" },
                cpu = props["ro.product.cpu.abi"] ?: "?",
                build = props["ro.build.display.id"] ?: "?",
                level = battery["level"]?.let { "$it%" } ?: "?",
                charging = if (charging) "Yes" else "No",
                health = HEALTH[battery["health"]] ?: "?",
                memDisplay = "${Formatter.formatFileSize(context, memUsed)} / ${Formatter.formatFileSize(context, memTotal)}",
                stTotal = disk.getOrNull(1)?.toLongOrNull()?.let { Formatter.formatFileSize(context, it * 1024) } ?: "?",
                stUsed = disk.getOrNull(2)?.toLongOrNull()?.let { Formatter.formatFileSize(context, it * 1024) } ?: "?",
            )
        }
    } catch (e: Exception) {
        error.value = context.getString(R.string.adb_error_prefix) + ": " + e.message
    }
    loading.value = false
}

/** Battery health codes as dumpsys prints them. */
private val HEALTH = mapOf("1" to "Unknown", "2" to "Good", "3" to "Overheat", "4" to "Dead", "5" to "Over voltage", "6" to "Failure", "7" to "Cold")
