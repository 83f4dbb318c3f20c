/*
 * Exposes methods to JavaScript in a web view and forwards each call to the shared AiuiSession.
 * Lifecycle signals become ButtonClickHandler or CardStatus tasks passed to host.dispatch.
 * hostReady marks the host ready and posts a BundleLoadTask that tries to send the bundle, and
 * tool calls go straight to handleToolCall with their callback id. sensorStart and sensorStop keep
 * at most one listener per bridge sensor type in host.sensorListeners, guarded by host.sensorLock.
 */
package aiui

import app.math.ProviderHelpers

class JsBridge(
    val host: AiuiSession,
) : Any() {
    /**
     * JavascriptInterface methods are called on a background thread, not the main thread. Each
     * method here passes the work on to the host.
     */
    @android.webkit.JavascriptInterface
    fun callTool(name: String, argsJson: String, cbId: String): Unit {
        host.handleToolCall(name, argsJson, cbId)
    }

    @android.webkit.JavascriptInterface
    fun closeRequested(): Unit {
        host.dispatch(ButtonClickHandler(host, 7))
    }

    @android.webkit.JavascriptInterface
    fun closed(): Unit {
        host.dispatch(ButtonClickHandler(host, 8))
    }

    @android.webkit.JavascriptInterface
    fun error(msg: String): Unit {
        android.util.Log.e("AiuiWebHost", StringBuilder()
            .append("js error: ")
            .append(msg)
            .toString())
        AppLogger.log(host.logKey, "error", msg)
        // The same error text also goes to a CardStatus task so the session can show it.
        host.dispatch(CardStatus(host, msg, 2))
    }

    @android.webkit.JavascriptInterface
    fun hostReady(): Unit {
        // The flag is set before the post, so the posted sendBundleIfReady call sees it.
        host.isHostReady = true
        host.handler.post(BundleLoadTask(host, 2))
    }

    @android.webkit.JavascriptInterface
    fun log(msg: String): Unit {
        AppLogger.log(host.logKey, "log", msg)
    }

    @android.webkit.JavascriptInterface
    fun ready(): Unit {
        android.util.Log.i("AiuiWebHost", "ink view ready")
        host.dispatch(ButtonClickHandler(host, 6))
    }

    @android.webkit.JavascriptInterface
    fun sensorStart(type: Int, freqHz: Int, targetId: String, sessionId: String): Boolean {
        android.util.Log.i("AiuiWebHost", StringBuilder("sensorStart type=")
            .append(type)
            .append(" freq=")
            .append(freqHz)
            .append(" session=").append(sessionId).toString())
        // Bridge sensor types mapped to Android sensor types
        var sensorId = -1
        // Only bridge types 0 to 3 are supported. Any other type leaves sensorId at -1, and the
        // call returns false without touching the sensor manager.
        when (type) {
            0 -> sensorId = 4
            1 -> sensorId = 1
            2 -> sensorId = 11
            3 -> sensorId = 2
        }
        if (sensorId >= 0) {
            // The SensorManager is looked up once and cached on the host; if the service can't be
            // obtained, the call returns false.
            val manager = host.sensorManager ?: (host.context.getSystemService("sensor") as? android.hardware.SensorManager)?.also { sm -> host.sensorManager = sm } ?: return false
            val sensor = manager.getDefaultSensor(sensorId)
            if (sensor == null) {
                android.util.Log.w("AiuiWebHost", StringBuilder()
                    .append("sensor type=")
                    .append(type)
                    .append(" unavailable on device")
                    .toString())
            } else {
                synchronized(host.sensorLock) {
                    // Checked under the lock, so a session that has stopped gets no new listener
                    // and the call reports false.
                    if (host.isStopped) {
                        return false
                    }
                    // A second start for the same bridge type returns true and keeps the existing
                    // listener; the new frequency is ignored.
                    if (host.sensorListeners.containsKey(type)) {
                        return true
                    }
                    // Converts the rate to a period in microseconds. With bounds 5 and 100 passed
                    // to coerceInInt, 50 Hz gives 1000000 / 50 = 20000 us.
                    val delayUs = 1000000 / ProviderHelpers.coerceInInt(freqHz, 5, 100)
                    val listener = SensorEventForwarder(sensorId, host, type)
                    host.sensorListeners.put(type, listener)
                    manager.registerListener(listener, sensor, delayUs)
                    android.util.Log.i("AiuiWebHost", StringBuilder()
                        .append("sensor listening type=")
                        .append(type)
                        .append(" period=")
                        .append(delayUs)
                        .append("us")
                        .toString())
                }
                return true
            }
        }
        return false
    }

    @android.webkit.JavascriptInterface
    fun sensorStop(type: Int, targetId: String, sessionId: String): Unit {
        android.util.Log.i("AiuiWebHost", StringBuilder()
            .append("sensorStop type=")
            .append(type)
            .append(" session=")
            .append(sessionId)
            .toString())
        // A null manager means sensorStart never registered a listener, so the call does nothing.
        host.sensorManager?.let { mgr ->
            synchronized(host.sensorLock) {
                // Exceptions from unregisterListener are ignored. The listener has already been
                // removed from the map, and the log line still runs.
                host.sensorListeners.remove(type)?.let { listener ->
                    runCatching { mgr.unregisterListener(listener) }
                    android.util.Log.i("AiuiWebHost", StringBuilder()
                        .append("sensor unregistered type=")
                        .append(type)
                        .toString())
                }
            }
        }
    }
}
