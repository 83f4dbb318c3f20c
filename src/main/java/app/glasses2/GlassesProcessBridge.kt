/*
 * Mirrors agent process steps to the glasses. Frames wait in pendingSteps, keyed by string, so a
 * second frame with the same key replaces the first but keeps its position. reportSteps snapshots
 * and clears the map under pendingLock, then sends each frame outside the lock. sendCaps quietly
 * drops a frame when there is no live session or link, and it logs send failures instead of
 * throwing.
 */
package app.glasses2

import android.content.Context
import android.util.Log
import app.session.SessionManager
import app.glasses.NamedThreadFactory
import com.qualerix.cxr.Caps
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Agent 工具执行步骤镜像到眼镜端。
 *
 * 每一步单独以 "belvidex_process_step" Caps 发送：
 *   ["process_step", "1", key, label, detail, state, kind]
 */
object GlassesProcessBridge {

    private const val TAG = "GlassesProcessBridge"

    var appContext: Context? = null

    /** 待上报的步骤。 */
    val pendingSteps = LinkedHashMap<String, ProcessStepFrame>()
    val pendingLock = Any()
    val sending = AtomicBoolean(false)
    /**
     * With a single thread, scheduled tasks run one at a time, in order.
     */
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(
        NamedThreadFactory(3)
    )

    /** 取出全部待上报步骤并逐条发送。 */
    fun reportSteps() {
        val toSend = synchronized(pendingLock) {
            // This return leaves reportSteps itself, so nothing is sent when the map is empty.
            if (pendingSteps.isEmpty()) return
            val list = pendingSteps.values.toList()
            pendingSteps.clear()
            list
        }
        for (step in toSend) {
            Log.i(TAG, "step↓ key=${step.key} state=${step.state} label=${step.label} detail=${step.detail}")
            // A null detail becomes an empty string, so the frame always has seven fields in this
            // fixed order.
            val items = listOf("process_step", "1", step.key, step.label, step.detail.orEmpty(), step.state, step.kind)
            sendCaps("belvidex_process_step", items)
        }
    }

    fun sendCaps(objectName: String, items: List<String>) {
        val session = SessionManager.instance.liveSession() ?: return
        val link = session.link ?: return
        // runCatching catches a failed send here, so the loop in reportSteps still sends the
        // remaining steps.
        runCatching {
            // sendLock serializes building and sending per session.
            synchronized(session.sendLock) {
                Caps().also { caps -> items.forEach { caps.write(it) } }.let {
                    CxrLink.sendCaps(link, objectName, it)
                }
            }
        }.onFailure {
            Log.w(TAG, "send $objectName failed: ${it.message}")
        }
    }

    fun stringOrDefault(context: Context?, resId: Int, fallback: String): String {
        return context?.getString(resId) ?: fallback
    }
}
