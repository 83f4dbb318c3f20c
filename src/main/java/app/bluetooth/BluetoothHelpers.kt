/*
 * Stateless helpers for a Bluetooth glasses integration: one-line text summaries, choosing a
 * bonded glasses device, and wrapping a parameter schema as a function-tool JSON object.
 * selectGlasses checks three ways in order, and each later one runs only when the earlier ones
 * found nothing.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.util.Log
import org.json.JSONObject

object BluetoothHelpers {
    /**
     * 把文本压成一行摘要：换行→空格、连续空白折叠、trim，超过 60 字截断并加 "…"。
     */
    fun summarize(result: String): String {
        // For example, "a\n  b " becomes "a b".
        val flat = result.replace('\n', ' ')
            .replace("\\s+".toRegex(), " ")
            .trim()
        // A flat string of exactly 60 characters is returned as is; a 70-character one becomes its
        // first 60 plus "…", 61 in all.
        return if (flat.length <= 60) flat else flat.take(60) + "…"
    }

    /**
     * 在已配对且名称含 Glasses 或以 RG 开头的设备里挑眼镜：
     * 先找 A2DP 已连接的，再按 A2DP 连接状态找，都没有时退回第一个。
     */
    fun selectGlasses(context: Context): BluetoothDevice? {
        val btMgr = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = btMgr?.adapter ?: return null
        // A missing or disabled adapter gives null before any device is examined.
        if (!adapter.isEnabled) return null

        val candidates = adapter.bondedDevices.filter {
            // Devices with a null name are dropped, and matching ignores case, so "rg-2" and
            // "SmartGLASSES" both qualify.
            val name = it.name ?: return@filter false
            name.contains("Glasses", true) || name.startsWith("RG", true)
        }
        if (candidates.isEmpty()) return null

        try {
            // If this query throws, the failure is only logged and the per-device state check
            // below still runs.
            val a2dpConnected = btMgr.getConnectedDevices(BluetoothProfile.A2DP)
            val matched = a2dpConnected.firstOrNull { conn ->
                candidates.any { it.address == conn.address }
            }
            if (matched != null) {
                // This first() cannot fail, because matched was picked by an address that any()
                // found among candidates.
                val chosen = candidates.first { it.address == matched.address }
                Log.i("ConnRoute", "Selecting active glasses: ${chosen.name} (${chosen.address})")
                return chosen
            }
        } catch (e: Exception) {
            Log.w("ConnRoute", "getConnectedDevices(A2DP) failed: ${e.message}")
        }

        var stalePick: BluetoothDevice? = null
        for (device in candidates) {
            try {
                // A failure for one device is logged and the loop moves on to the next candidate.
                val state = btMgr.getConnectionState(device, BluetoothProfile.A2DP)
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    stalePick = device
                    break
                }
            } catch (e: Exception) {
                Log.w("ConnRoute", "getConnectionState(${device.address}) failed: ${e.message}")
            }
        }
        if (stalePick != null) {
            Log.i("ConnRoute", "Selecting A2DP-state-connected glasses: ${stalePick.name} (${stalePick.address})")
            return stalePick
        }

        // Candidates are non-empty here, so first() cannot throw.
        val fallback = candidates.first()
        Log.w("ConnRoute", "No A2DP-connected glasses, fallback to ${fallback.name} (${fallback.address})")
        return fallback
    }

    /**
     * Produces {"type":"function","function":{"name","description","parameters"}}, with the map
     * converted into the nested parameters object.
     */
    fun buildToolSchema(name: String, description: String, paramsSchema: Map<*, *>?): JSONObject {
        return JSONObject().apply {
            put("type", "function")
            put("function", JSONObject().apply {
                put("name", name)
                put("description", description)
                put("parameters", JSONObject(paramsSchema))
            })
        }
    }
}
