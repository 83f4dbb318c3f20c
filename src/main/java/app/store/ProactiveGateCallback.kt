package app.store

import android.util.Log
import app.actions.ActionLabels
import app.proactive.ActionButtonId
import app.proactive.ProactiveGate

/** 伴聊总开关的回调：写入 [gate] 并记录日志。 */
fun chatCompanionToggle(gate: ProactiveGate): (Boolean) -> Unit = { on ->
    gate.setChatCompanionEnabled(on)
    Log.i("ProactiveGate", "chat companion ${if (on) "enabled" else "disabled"}")
}

/** 把单个动作的开关状态格式化为一行；没有显示名时用其 id。 */
fun actionStatusLine(gate: ProactiveGate): (ActionButtonId) -> String = { action ->
    val label = (ActionLabels.actionLabels[action] ?: action.id)
    val status = if (gate.isActionEnabled(action)) "开" else "关"
    "· $label（${action.id}）：$status"
}
