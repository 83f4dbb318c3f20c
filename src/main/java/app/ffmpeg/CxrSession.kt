package app.ffmpeg

import android.content.Context
import android.util.Log
import app.timer.AdbClient

/**
 * The one shared ADB session to the glasses ("AdbTransport"): the [AdbClient] for the endpoint
 * that [endpoint] resolves, made on first take and checked with one command. When a probe finds a
 * better endpoint ([upgradePending], Wi-Fi instead of the Bluetooth tunnel), the client is swapped
 * at the next take while no call runs on it.
 */
class CxrSession(private val context: Context, private val endpoint: () -> AdbEndpoint?) {
    @Volatile var upgradePending = false
    @Volatile var probing = false
    private var client: AdbClient? = null
    private var current: AdbEndpoint? = null

    /** The shared client, or null when the glasses can't be reached. */
    @Synchronized
    fun getAdbClient(): AdbClient? {
        val held = client
        if (held != null && !(upgradePending && held.busyCount.get() == 0)) return held
        upgradePending = false
        val target = endpoint() ?: return held
        if (held != null && target == current) return held
        val fresh = AdbClient(target.ip, target.port, context)
        return try {
            fresh.shell("echo", 10000)
            held?.close()
            Log.i("AdbTransport", "ADB session on ${target.ip}:${target.port}")
            client = fresh
            current = target
            fresh
        } catch (e: Exception) {
            Log.w("AdbTransport", "ADB ${target.ip}:${target.port} unreachable: ${e.message}")
            fresh.close()
            held
        }
    }
}
