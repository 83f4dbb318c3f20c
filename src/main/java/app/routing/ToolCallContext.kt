/*
 * Carries one tool call's name, its JSON arguments and its flags, and works out a risk class and a
 * confirmation verdict for it. Both methods look the name up in ToolDispatcher.riskByName first.
 */
package app.routing

import app.agent.ToolDispatcher
import app.agent.Verdict
import app.agent.ToolRisk

import org.json.JSONObject

// 一次工具调用的待审查上下文。
data class ToolCallContext(
  val source: PolicyScope,
  val name: String,
  val args: JSONObject,
  val localOnly: Boolean,
  val unattended: Boolean,
  val enabled: Boolean?,
  val groupDisabled: Boolean?,
) {
  // 工具的风险类别：先查内置注册表，再查外部注册表；都查不到（或查询失败）按 EXTERNAL_SIDE_EFFECT 处理。
  fun resolveSource(): ToolRisk {
    // runCatching swallows a failing riskOf, so the call then falls back to EXTERNAL_SIDE_EFFECT.
    return ToolDispatcher.riskByName[name]
      ?: runCatching { ToolDispatcher.riskOf(name) }.getOrNull()
      ?: ToolRisk.EXTERNAL_SIDE_EFFECT
  }

  // 内置工具：EXTERNAL_SIDE_EFFECT → BLOCK，其余 → PROCEED；
  // 其他工具取外部注册项的 confirmPolicy，没有注册项或未设置时 BLOCK。
  fun resolveDecision(): Verdict {
    val risk = ToolDispatcher.riskByName[name]
    return when {
      risk != null ->
        when (risk) {
          ToolRisk.EXTERNAL_SIDE_EFFECT -> Verdict.BLOCK
          else -> Verdict.PROCEED }
      else -> {
        // riskOf is not consulted here, so a name found in neither the built-in table nor
        // toolsByName is blocked.
        val ent = ToolDispatcher.registry().toolsByName[name]
        ent?.confirmPolicy ?: Verdict.BLOCK
      } }
  }
}
