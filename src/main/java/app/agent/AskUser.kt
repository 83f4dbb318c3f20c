package app.agent

import android.content.Context
import android.content.Intent
import app.actions.ToolEntry
import app.actions.ToolProvider
import com.belvidex.phone.ai.AskUserActivity
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * The ask_user tool: shows the model's question as a sheet ([AskUserActivity]) and blocks until
 * the user answers or cancels; the answer is the tool's result.
 */
object AskUser : ToolProvider {
    /** Requests waiting for an answer, by request id; the sheet delivers into them. */
    @JvmField
    val pendingAnswers = ConcurrentHashMap<String, ResultLatch>()

    /** The question of each open request, read by the sheet. */
    val questions = ConcurrentHashMap<String, Question>()
    private val counter = AtomicLong()

    override val toolNames: Set<String> = setOf("ask_user")

    override val tools: List<ToolEntry> = listOf(ToolEntry(name = "ask_user", group = "interaction", displayNameRes = R.string.askuser_title,
        descriptionRes = R.string.askuser_title, hidden = true, risk = ToolRisk.READ_ONLY, statusText = "正在等你选择…", schema = AskUserTool.ASK_USER_SCHEMA))

    override fun execute(context: Context, name: String, arguments: JSONObject): String {
        val question = AskUserTool.parseRequest(arguments.toString())
            ?: return "ask_user 参数无效：需要非空的 question，且在不允许自由输入时至少给一个选项。"
        val id = "ask-${System.currentTimeMillis()}-${counter.incrementAndGet()}"
        val latch = ResultLatch()
        questions[id] = question
        pendingAnswers[id] = latch
        try {
            context.startActivity(Intent(context, AskUserActivity::class.java).putExtra(AskUserActivity.EXTRA_ID, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            if (!latch.latch.await(10, TimeUnit.MINUTES)) return "用户没有回答（已超时）。"
        } finally {
            pendingAnswers.remove(id)
            questions.remove(id)
        }
        val answer = latch.result
        return when {
            answer == null || answer.declined -> "用户取消了提问，没有作答（declined）。"
            answer.free.isNotEmpty() -> "用户回答：${answer.free}"
            else -> "用户选择：${answer.labels.joinToString("、")}"
        }
    }
}
