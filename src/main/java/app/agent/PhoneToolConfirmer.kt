/*
 * Asks the user on the phone screen to approve a tool call and blocks the calling thread until an
 * answer, a timeout or an abort arrives. requestConfirm registers a signal under a fresh id,
 * launches the confirmation intent and waits on the signal's latch; deliverResult or abortPending
 * find the signal by id, fill its fields and count the latch down. The finally block removes the
 * id, so answers arriving after the wait has ended are dropped.
 */
package app.agent

import android.content.Context
import android.util.Log
import app.permission.PermissionChecker
import app.routing.ConfirmIntentFactory
import app.routing.ConfirmResult
import app.routing.ToolConfirmer
import com.belvidex.phone.ai.approval.ToolConfirmActivity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * 手机端 [ToolConfirmer] 实现 —— 把工具确认请求路由到手机屏幕上的 [ToolConfirmActivity]。
 *
 * - [requestConfirm] 在调用线程阻塞等待，直到用户操作、超时或被中止。
 * - [ToolConfirmActivity] 用户操作后经 [deliverResult] 回填结果并 countDown，解除等待。
 * - [abortPending] 批量中止所有未决确认。
 */
object PhoneToolConfirmer : ToolConfirmer {

    /** 应用 Context，由外部设置；为空时 [requestConfirm] 直接返回 [ConfirmResult.UNAVAILABLE]。 */
    @Volatile var appContext: Context? = null
    /** 单调递增计数，用于生成确认请求 ID。 */
    private val requestCounter = AtomicLong(0)

    /** 进行中的确认请求：requestId → [ControlSignal]。 */
    private val pendingConfirms = ConcurrentHashMap<String, ControlSignal>()

    override val name: String = "phone"

    /** 非阻塞可用性查询：appContext 已设置且 [PermissionChecker.isGranted] 通过。 */
    override fun isAvailable(): Boolean {
        val ctx = appContext ?: return false
        return PermissionChecker.isGranted(ctx)
    }

    /**
     * 阻塞请求用户确认，至多 min([timeoutMs], 40s)。
     *
     * 超时 / 启动失败 / 不可用返回 [ConfirmResult.UNAVAILABLE]；被中止或线程中断返回 [ConfirmResult.NONE]。
     */
    override fun requestConfirm(timeoutMs: Long, toolName: String, prompt: String): ConfirmResult {
        // Read once into a local, so the context cannot change partway through the request.
        val ctx = appContext ?: return ConfirmResult.UNAVAILABLE
        if (!isAvailable()) return ConfirmResult.UNAVAILABLE

        // The counter keeps ids distinct within one millisecond, so two requests in the same
        // millisecond still get different ids.
        val confirmId = "pc-${System.currentTimeMillis()}-${requestCounter.incrementAndGet()}"
        val signal = ControlSignal()
        // Registered before the activity starts, so an immediate answer finds its signal.
        pendingConfirms[confirmId] = signal
        // 等待时长上限 40s
        val awaitMs = Math.min(timeoutMs, 40_000L)
        try {
            val intent = ConfirmIntentFactory.buildConfirmIntent(ctx, confirmId, toolName, prompt, awaitMs)
            AgentApproval.set(intent)
            ctx.startActivity(intent)

            // 阻塞到用户操作（countDown 解除）或超时
            val signaled = signal.doneLatch.await(awaitMs, TimeUnit.MILLISECONDS)
            // 被中止：不构造结果
            if (signal.interrupted) return ConfirmResult.NONE
            if (!signaled) {
                Log.w("ToolConfirm", "phone confirm timeout (id=$confirmId tool=$toolName)")
                return ConfirmResult.UNAVAILABLE
            }
            // allowed carries deliverResult's allowed argument through signal.stopRequested, and
            // cancelled carries its stopRequested argument through signal.completed.
            return ConfirmResult(
                allowed = signal.stopRequested,
                cancelled = signal.completed,
                acknowledged = false,
            )
        } catch (ie: InterruptedException) {
            // 等待期间线程被中断：恢复中断标志后返回
            Thread.currentThread().interrupt()
            return ConfirmResult.NONE
        } catch (e: Exception) {
            // Covers failures while building or starting the intent, before any wait began.
            Log.w("ToolConfirm", "phone confirm launch failed (id=$confirmId): ${e::class.java.simpleName}: ${e.message}")
            return ConfirmResult.UNAVAILABLE
        } finally {
            pendingConfirms.remove(confirmId)
            // Runs on every exit path, including timeout, abort and exceptions.
            AgentApproval.set(null)
        }
    }

    /**
     * 中止所有未决确认：每项移出表，置 completed=false、interrupted=[aborted] 并 countDown 解除等待。
     */
    fun abortPending(aborted: Boolean) {
        val count = pendingConfirms.size
        for (id in pendingConfirms.keys) {
            // remove returns null when deliverResult or a finishing request took the entry first,
            // and that id is skipped.
            val s = pendingConfirms.remove(id) ?: continue
            s.completed = false
            // With aborted false the waiter sees a signaled latch and builds a result from the
            // signal's fields instead of returning NONE.
            s.interrupted = aborted
            s.doneLatch.countDown()
        }
        if (count > 0) Log.w("ToolConfirm", "aborted $count pending phone confirmations (aborted=$aborted)")
    }

    /**
     * [ToolConfirmActivity] 用户操作后回填结果；未知或已过期的 [requestId] 丢弃并返回 false。
     */
    fun deliverResult(requestId: String, allowed: Boolean, stopRequested: Boolean): Boolean {
        val signal = pendingConfirms.remove(requestId) ?: run {
            Log.w("ToolConfirm", "confirm result for unknown/expired id=$requestId")
            return false
        }
        signal.stopRequested = allowed
        signal.completed = stopRequested
        signal.doneLatch.countDown()
        Log.i("ToolConfirm", "phone confirm result (id=$requestId allowed=$allowed cancelled=$stopRequested)")
        return true
    }
}
