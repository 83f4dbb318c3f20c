/*
 * Runs one session-related operation, chosen by the action code given at construction, each time
 * this function object is invoked with no arguments. Each branch works through the shared
 * AgentSession object, the toolkit or the HUD provider. It writes its outcome into the single
 * MutableState it was given. Code 1 returns a hint string, and every other code returns Unit.
 */
package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.agent.AgentSession
import app.agent.AgentToolkit
import app.agent.SessionBinding
import app.actions.GlassHudToolProvider

/**
 * [AgentSession] 相关的操作入口。
 *
 * [action] 分支：0 清空会话日志；1 切换 HUD 浮层并返回提示文案；2 刷新 [MutableState] 中的文档列表；其余 调用 [refreshSkills]。
 */
internal class AgentSessionAction(
    private val context: Context,
    private val state: MutableState<Any?>,
    private val action: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (action) {
            0 -> {
                // 删除全部会话日志，按当前会话 id 重新打开日志文件，并提示结果。
                val ctx = AgentSession.appContext
                val bind = AgentSession.binding
                val list = AgentSession.listSessionFiles(context)
                var deleted = 0
                // A delete that returns false or throws is skipped, and a throwing one is logged,
                // so one bad file does not stop the rest. Only files whose delete() returned true
                // count toward deleted.
                for (f in list) {
                    runCatching {
                        if (f.delete()) deleted++
                    }.onFailure { e ->
                        android.util.Log.w("AgentSession", "delete session log failed: ${f.name}", e)
                    }
                }
                // The binding keeps the same session id but gets a newly opened store built from
                // appContext, not the passed context. With no appContext or a blank id, the store
                // is null.
                AgentSession.binding = SessionBinding(
                    sessionId = bind.sessionId,
                    store = if (ctx != null && !bind.sessionId.isBlank()) AgentSession.openSessionStore(ctx, bind.sessionId) else null,
                )
                android.util.Log.i("AgentSession", "clearAll: deleted $deleted of ${list.size} session log(s)")
                state.value = false
                Toast.makeText(context, context.getString(R.string.msg_session_cleared), Toast.LENGTH_SHORT).show()
            }
            // The state is cleared to null only when hide returns true. Otherwise the state is
            // left unchanged and the shown hint is returned.
            1 -> {
                // 返回切换结果对应的提示文案。
                return if (GlassHudToolProvider.hide(context)) {
                    state.value = null
                    context.getString(R.string.hud_dialog_hidden_hint)
                } else {
                    context.getString(R.string.hud_dialog_shown_hint)
                }
            }
            2 -> {
                val docs = AgentToolkit.SHARED.listDocs(context)
                state.value = docs
            }
            // Code 3 and any code not listed above take the same refreshSkills path.
            3 -> refreshSkills(context, state)
            else -> {
                refreshSkills(context, state)
            }
        }
        // Only branch 1 returns early, so every other branch ends here with Unit.
        return Unit
    }
}
