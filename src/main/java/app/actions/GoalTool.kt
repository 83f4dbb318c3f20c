/*
 * Provides three goal-tracking tools to the assistant: their JSON schemas in tools, and execute,
 * which runs the tool named in each call. Each branch checks the JSONObject input and turns dates
 * and minute counts into epoch milliseconds in the system zone. It then calls the GoalStore
 * singleton and returns a Chinese reply string. Bad input is returned as reply text instead of
 * being thrown; only an unknown tool name throws. update_goal first resolves a goal by id or
 * title, then applies exactly one GoalAction to it.
 */
package app.actions

import android.content.Context
import app.agent.ToolRisk
import app.agent.DeviceType
import app.bluetooth.BluetoothHelpers as ToolSchemas
import app.briefing.BadFormat
import app.briefing.GoalAction
import app.briefing.GoalStore
import app.briefing.Ok
import app.briefing.PastDate
import app.briefing.GoalProgress
import org.json.JSONObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** 目标相关工具：立目标、推进目标、列出目标。 */
object GoalTool : ToolProvider {

    /**
     * A getter rather than a stored value, so TOOL_NAMES, which is declared further down the
     * object, is read only when the property is accessed, after object initialization has
     * finished.
     */
    override val toolNames: Set<String> get() = TOOL_NAMES

    /**
     * The three entries here must keep the same names as TOOL_NAMES and the branches of execute; a
     * name present in only one of them is either never offered or throws at execution.
     */
    override val tools: List<ToolEntry> = listOf(
        ToolEntry(
            name = "create_goal", group = "goal", category = DeviceType.PHONE,
            displayNameRes = R.string.tool_goal, descriptionRes = R.string.tool_sub_goal,
            risk = ToolRisk.LOCAL_SIDE_EFFECT,
            statusText = "正在立目标…",
            schema = ToolSchemas.buildToolSchema(
                name = "create_goal",
                description = "帮用户立一个**长期目标**并跟踪进展：用户说「我想坚持每天背单词」「帮我盯着我月底前写完论文」「我要在双十一前减 5 斤」这类**要持续推进的事**时调用（区别于 manage_timer 的单次提醒 —— 那是到点响一次，这是要一直盯着的）。"
                    + "可拆解步骤、设截止日期；创建后到检查点我会主动回访进展。用户当前的目标可先调 list_goals 查看，进行中的目标最多 10 个。",
                paramsSchema = mapOf(
                    "type" to "object",
                    "properties" to mapOf(
                        "title" to mapOf("type" to "string", "description" to "目标简短标题，如「一个月内跑完 10 公里」"),
                        "detail" to mapOf("type" to "string", "description" to "目标的背景或为什么想做（可选），如「体检报告建议加强锻炼」"),
                        "steps" to mapOf(
                            "type" to "array",
                            "items" to mapOf("type" to "string"),
                            "description" to "计划拆解成的步骤列表（可选），从第一步到最后一步按顺序给出，如 [「第 1 周隔天慢跑 2 公里」「第 4 周连续跑 5 公里」…]"
                        ),
                        "deadline" to mapOf("type" to "string", "description" to "截止日期 YYYY-MM-DD（可选）。⚠️ 用户说「月底前」「下周五」时必须换算成具体日期再传；没有明确期限就不传"),
                        "next_check_minutes" to mapOf("type" to "integer", "description" to "多少分钟后回访一次进展（可选；用户说「今晚再问我」「一小时后提醒我汇报」时传）。不传则只在截止日临近时回访")
                    ),
                    "required" to listOf("title")
                )
            )
        ),
        ToolEntry(
            name = "update_goal", group = "goal", category = DeviceType.PHONE,
            displayNameRes = R.string.tool_goal_update, descriptionRes = R.string.tool_sub_goal_update,
            risk = ToolRisk.LOCAL_SIDE_EFFECT,
            statusText = "正在更新目标…",
            schema = ToolSchemas.buildToolSchema(
                name = "update_goal",
                description = "推进一个已有目标：完成某一步（用户说「我今天跑了 3 公里」「第一步做完了」）、追加步骤、设下次回访时间（「今晚 8 点再问我」）、整个目标达成或放弃。"
                    + "goal_id 可先调 list_goals 获取（id 或目标标题都能匹配）。",
                paramsSchema = mapOf(
                    "type" to "object",
                    "properties" to mapOf(
                        "goal_id" to mapOf("type" to "string", "description" to "目标 id（list_goals 返回的）或目标标题"),
                        "action" to mapOf(
                            "type" to "string",
                            "enum" to listOf("add_step", "complete_step", "set_next_check", "complete", "drop"),
                            "description" to "add_step=追加一步；complete_step=完成某一步；set_next_check=设下次回访时间；complete=整个目标达成；drop=放弃该目标"
                        ),
                        "step" to mapOf("type" to "string", "description" to "action=add_step 时：新步骤内容；action=complete_step 时：步骤序号（1 起）或步骤标题（list_goals 里可看到）"),
                        "minutes" to mapOf("type" to "integer", "description" to "action=set_next_check 时：多少分钟后回访进展（5 分钟 ~ 7 天之间）")
                    ),
                    "required" to listOf("goal_id", "action")
                )
            )
        ),
        ToolEntry(
            name = "list_goals", group = "goal", category = DeviceType.PHONE,
            displayNameRes = R.string.tool_goal_list, descriptionRes = R.string.tool_sub_goal_list,
            risk = ToolRisk.READ_ONLY,
            statusText = "正在查看目标…",
            schema = ToolSchemas.buildToolSchema(
                name = "list_goals",
                description = "列出用户的所有目标与每个目标的步骤进度（含进行中/已达成/已放弃）。用户问「我的目标进展如何」「我有哪些目标」「减重那个目标还有几步」时调用。",
                paramsSchema = mapOf("type" to "object", "properties" to emptyMap<String, Any>())
            )
        )
    )

    /**
     * Used by toolNames to tell callers which tool names this provider's execute handles.
     */
    private val TOOL_NAMES: Set<String> = setOf("create_goal", "update_goal", "list_goals")

    /**
     * Month and day only, with no year, so deadlines and check times in replies never show the
     * year.
     */
    private val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("M月d日")
    /**
     * Read once when the object is initialized; every date conversion and the "today" comparisons
     * use this one zone.
     */
    private val ZONE: ZoneId = ZoneId.systemDefault()

    /**
     * Returns the reply text for the model; input problems become early returns with an
     * explanatory message.
     */
    override fun execute(context: Context, name: String, input: JSONObject): String {
        return when (name) {
            "create_goal" -> {
                // optString yields an empty string when the key is missing, so a missing title and
                // a blank title are rejected the same way.
                val title = input.optString("title").trim()
                if (title.isEmpty()) return "请先说明目标是什么（title 不能为空）"
                val detail = input.optString("detail").trim()
                val stepsArr = input.optJSONArray("steps")
                val stepTitles = mutableListOf<String>()
                if (stepsArr != null) {
                    // Steps keep the caller's order; blank entries are skipped rather than
                    // rejected, so ["a", " ", "b"] becomes two steps.
                    for (i in 0 until stepsArr.length()) {
                        val t = stepsArr.optString(i).trim()
                        if (t.isNotEmpty()) stepTitles += t
                    }
                }
                val dl = input.optString("deadline").trim()
                // An empty deadline means no deadline; otherwise the string must be ISO YYYY-MM-DD
                // and not earlier than today in ZONE.
                val deadlineMs: Long? = if (dl.isEmpty()) null else {
                    val today = LocalDate.now(ZONE).toEpochDay()
                    val raw = dl.trim()
                    // Any parse failure is swallowed here and reported below as BadFormat instead
                    // of propagating an exception.
                    val parsed = runCatching { LocalDate.parse(raw) }.getOrNull()
                    val result = if (parsed == null) {
                        BadFormat(raw)
                    } else {
                        val day = parsed.toEpochDay()
                        // Today itself counts as valid: only epoch days strictly below today
                        // become PastDate.
                        if (day < today) PastDate(raw) else Ok(day)
                    }
                    // An Ok day is stored as 23:59:59 local time, so a deadline of today stays
                    // open until the end of the day; the two error cases leave execute entirely.
                    when (result) {
                        is Ok -> LocalDate.ofEpochDay(result.epochDay)
                            .atTime(23, 59, 59)
                            .atZone(ZONE)
                            .toInstant()
                            .toEpochMilli()
                        is BadFormat -> return "deadline 格式应为 YYYY-MM-DD，收到的「${result.raw}」无法识别"
                        else -> return "deadline「${(result as PastDate).raw}」已经过去了。请和用户确认真实期限（若说的是「下周」，请换算成具体日期）"
                    }
                }
                // optLong gives 0 for a missing key, so an omitted value, or a negative one,
                // schedules no first check.
                val minutes = input.optLong("next_check_minutes")
                // 回访间隔限制在 5 分钟到 7 天之间
                val firstCheckMs = if (minutes > 0) System.currentTimeMillis() + (minutes * 60_000L).coerceIn(300_000L, 604_800_000L) else null
                // A null result from createGoal is reported as the cap on active goals being
                // reached, and nothing is created.
                val store = GoalStore.getInstance(context)
                val goal = store.createGoal(title, detail, stepTitles, deadlineMs, firstCheckMs, System.currentTimeMillis())
                    ?: return "进行中的目标已经有 10 个了，先专注完成手头的（可以说「放弃某某目标」腾位置），或者过一阵再立新目标"
                // The reply echoes the goal as the store returned it, so step numbering starts at
                // 1 and matches what complete_step accepts.
                buildString {
                    append("已立下目标「${goal.title}」")
                    if (goal.steps.isNotEmpty()) {
                        append("，拆成了 ${goal.steps.size} 步：")
                        append(goal.steps.mapIndexed { i, st -> "${i + 1}. ${st.title}" }.joinToString("；"))
                    }
                    goal.deadlineMs?.let { append("，截止 ${Instant.ofEpochMilli(it).atZone(ZONE).format(DATE_FORMAT)}") }
                    append("。到检查点我会主动问你进展")
                }
            }

            "update_goal" -> updateGoal(context, input)

            "list_goals" -> {
                // listGoals includes finished and dropped goals; they are split below by isActive.
                val store = GoalStore.getInstance(context)
                val goals = store.listGoals()
                if (goals.isEmpty()) return "还没有立过目标。用户想坚持做什么的时候说一句就行，比如「帮我盯着每天背单词」"
                val active = goals.filter { it.isActive }
                val inactive = goals.filter { !it.isActive }
                // With only inactive goals, their titles are listed as history; a store with no
                // goals at all was answered above.
                if (active.isEmpty()) {
                    return "当前没有进行中的目标" + (
                        if (inactive.isNotEmpty()) "（历史：${inactive.joinToString("、") { it.title }}）" else ""
                    )
                }
                buildString {
                    appendLine("进行中的目标 ${active.size} 个：")
                    for (g in active) {
                        append("· 「${g.title}」")
                        append(GoalProgress.progressText(g))
                        g.deadlineMs?.let { append("，截止 ${Instant.ofEpochMilli(it).atZone(ZONE).format(DATE_FORMAT)}") }
                        if (g.detail.isNotEmpty()) append("（${g.detail}）")
                        appendLine()
                        // Each step line is marked done or pending and numbered from 1, the same
                        // numbering update_goal accepts for complete_step.
                        g.steps.forEachIndexed { i, s ->
                            appendLine("  ${if (s.done) "✓" else "·"} ${i + 1}. ${s.title}")
                        }
                    }
                    if (inactive.isNotEmpty()) {
                        append("历史目标：")
                        append(inactive.joinToString("、") { it.title })
                    }
                }.trim()
            }

            else -> throw IllegalArgumentException("未知工具: $name")
        }
    }

    /**
     * Resolves the target goal, then applies one action; each early return explains the missing or
     * invalid input.
     */
    private fun updateGoal(context: Context, input: JSONObject): String {
        val goalIdentifier = input.optString("goal_id").trim()
        if (goalIdentifier.isEmpty()) return "请说明要更新哪个目标（可先调 list_goals 查看）"
        // fromWire returns null for any string outside the five supported actions, including an
        // empty one.
        val action = GoalAction.fromWire(input.optString("action"))
            ?: return "action 只支持 add_step / complete_step / set_next_check / complete / drop"
        val store = GoalStore.getInstance(context)
        // Matching order: exact id, then exact title, then a title that contains the identifier or
        // is contained in it. The first goal in listGoals order wins, and inactive goals can match
        // too.
        val target = store.listGoals().let { list ->
            list.find { it.id == goalIdentifier } ?: list.find { it.title == goalIdentifier } ?: list.find {
                it.title.contains(goalIdentifier) || goalIdentifier.contains(it.title)
            }
        } ?: return "没有找到「$goalIdentifier」对应的目标。当前目标：" + store.listGoals().filter { it.isActive }
            .joinToString("、") { it.title }.ifEmpty { "（无）" }
        // One clock reading serves as the update timestamp for the store and as the base for
        // next-check scheduling.
        val now = System.currentTimeMillis()
        return when (action) {
            GoalAction.ADD_STEP -> {
                val stepTitle = input.optString("step").trim()
                if (stepTitle.isEmpty()) return "请说明要追加的步骤内容（step）"
                // A null result is reported as the 20-step limit being reached; the new step is
                // numbered by the updated step count.
                val updated = store.addStep(target.id, stepTitle, now)
                    ?: return "「${target.title}」的步骤已经有 20 个了，先专注眼前的几步"
                "已给「${updated.title}」追加第 ${updated.steps.size} 步：$stepTitle"
            }
            GoalAction.COMPLETE_STEP -> {
                val stepIdentifier = input.optString("step").trim()
                if (stepIdentifier.isEmpty()) return "请说明完成了哪一步（step 传步骤序号或步骤标题）"
                // markStepDone returns null when no step matches the identifier. Otherwise it
                // returns the updated goal and whether anything changed; changed is false when
                // that step was already done.
                val (updated, changed) = store.markStepDone(target.id, stepIdentifier, now)
                    ?: return buildString {
                        append("「${target.title}」里没找到步骤「$stepIdentifier」。现有步骤：")
                        append(target.steps.mapIndexed { i, s -> "${i + 1}. ${s.title}" }
                            .joinToString("；").ifEmpty { "（未拆解步骤）" })
                    }
                if (!changed) return "这一步之前已经完成了"
                buildString {
                    // Only the status on the goal the store returns decides whether to announce
                    // that the whole goal is done.
                    if (updated.status == "done") {
                        append("「${updated.title}」的步骤全部完成，目标达成！")
                    } else {
                        append("已完成「${updated.title}」的一步，进度 ")
                        append(GoalProgress.progressText(updated))
                        append("。下一步：")
                        append(GoalProgress.nextStepTitle(updated) ?: "（无）")
                    }
                }
            }
            GoalAction.SET_NEXT_CHECK -> {
                val minutes = input.optLong("minutes")
                if (minutes <= 0) return "请说明多少分钟后回访（minutes 需大于 0）"
                // 回访间隔限制在 5 分钟到 7 天之间
                val ms = now + (minutes * 60_000L).coerceIn(300_000L, 604_800_000L)
                store.setNextCheck(target.id, ms, now)
                // This is measured against the same clock read used for scheduling, so it matches
                // the scheduled delay. Integer division truncates, and the floor of 1 keeps "0
                // minutes" from being shown.
                val min = (ms - now) / 60_000L
                // Formatted with a fixed locale so the hours and minutes always use ASCII digits
                // with zero padding.
                val d = Instant.ofEpochMilli(ms).atZone(ZONE)
                val time = "%02d:%02d".format(Locale.CHINA, d.hour, d.minute)
                buildString {
                    append("好，")
                    // Under 60 minutes the delay is shown in minutes. Otherwise the reply shows
                    // the clock time, prefixed with today when it falls on the current local date
                    // and with month and day when it does not.
                    if (min < 60) append("${min.coerceAtLeast(1L)} 分钟后") else if (d.toLocalDate() == LocalDate.now(ZONE)) append("今天 ").append(time) else append("${d.monthValue}月${d.dayOfMonth}日 ").append(time)
                    append("我会主动问你「").append(target.title).append("」的进展")
                }
            }
            GoalAction.COMPLETE -> {
                // Only the status changes through copy; the reply uses the title captured before
                // the update.
                store.updateGoalState(target.id, now) { it.copy(status = "done") }
                "已达成目标「${target.title}」。为你高兴"
            }
            GoalAction.DROP -> {
                // Sets the status to dropped; the reply tells the user the goal will not be
                // followed up again.
                store.updateGoalState(target.id, now) { it.copy(status = "dropped") }
                "已放弃目标「${target.title}」，之后不会再回访它了"
            }
        }
    }
}
