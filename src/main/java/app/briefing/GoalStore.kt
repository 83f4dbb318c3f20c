package app.briefing

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * The user's long-term goals, kept in files/goals.json: at most 10 active goals, at most 20 steps
 * a goal. A goal whose steps are all done is reached ("done").
 */
class GoalStore private constructor(context: Context) {
    private val file = File(context.filesDir, "goals.json")
    private var goals: MutableList<Goal> = load()

    @Synchronized
    fun listGoals(): List<Goal> = goals.toList()

    /** A new goal; null when 10 goals are already active. */
    @Synchronized
    fun createGoal(title: String, detail: String, stepTitles: List<String>, deadlineMs: Long?, firstCheckMs: Long?, now: Long): Goal? {
        if (goals.count { it.isActive } >= 10) return null
        val goal = Goal(UUID.randomUUID().toString().take(8), title, detail, stepTitles.take(20).map { GoalStep(UUID.randomUUID().toString().take(8), it, false) },
            deadlineMs, firstCheckMs, "active", now, now)
        goals.add(goal)
        save()
        return goal
    }

    /** The goal with one more step; null when it has 20 steps already. */
    @Synchronized
    fun addStep(id: String, title: String, now: Long): Goal? {
        val g = goals.firstOrNull { it.id == id } ?: return null
        if (g.steps.size >= 20) return null
        return replace(g.copy(steps = g.steps + GoalStep(UUID.randomUUID().toString().take(8), title, false), updatedAtMs = now))
    }

    /**
     * Marks the step given by its number (1-based) or title done; the goal is reached when no step
     * is left. Null when there is no such step; the flag is false when it was done already.
     */
    @Synchronized
    fun markStepDone(id: String, step: String, now: Long): Pair<Goal, Boolean>? {
        val g = goals.firstOrNull { it.id == id } ?: return null
        val index = step.toIntOrNull()?.minus(1)?.takeIf { it in g.steps.indices }
            ?: g.steps.indexOfFirst { it.title == step }.takeIf { it >= 0 }
            ?: g.steps.indexOfFirst { it.title.contains(step) || step.contains(it.title) }.takeIf { it >= 0 }
            ?: return null
        if (g.steps[index].done) return g to false
        val steps = g.steps.mapIndexed { i, s -> if (i == index) GoalStep(s.id, s.title, true) else s }
        return replace(g.copy(steps = steps, status = if (steps.all { it.done }) "done" else g.status, updatedAtMs = now)) to true
    }

    /** A goal of [title] alone, checked in on at [checkAtMs] (a follow-up the companion noted). */
    fun add(title: String, checkAtMs: Long?, now: Long): Goal? = createGoal(title, "", emptyList(), null, checkAtMs, now)

    @Synchronized
    fun setNextCheck(id: String, atMs: Long, now: Long) {
        goals.firstOrNull { it.id == id }?.let { replace(it.copy(nextCheckMs = atMs, updatedAtMs = now)) }
    }

    @Synchronized
    fun updateGoalState(id: String, now: Long, change: (Goal) -> Goal) {
        goals.firstOrNull { it.id == id }?.let { replace(change(it).copy(updatedAtMs = now)) }
    }

    private fun replace(g: Goal): Goal {
        goals = goals.map { if (it.id == g.id) g else it }.toMutableList()
        save()
        return g
    }

    private fun load(): MutableList<Goal> = runCatching {
        val a = JSONArray(file.readText())
        (0 until a.length()).map { a.getJSONObject(it) }.map { o ->
            val s = o.getJSONArray("steps")
            Goal(o.getString("id"), o.getString("title"), o.optString("detail"),
                (0 until s.length()).map { s.getJSONObject(it) }.map { GoalStep(it.getString("id"), it.getString("title"), it.optBoolean("done")) },
                o.optLong("deadline").takeIf { it > 0 }, o.optLong("nextCheck").takeIf { it > 0 }, o.getString("status"), o.optLong("created"), o.optLong("updated"))
        }.toMutableList()
    }.getOrElse { ArrayList() }

    private fun save() {
        file.writeText(JSONArray(goals.map { g ->
            JSONObject().put("id", g.id).put("title", g.title).put("detail", g.detail).put("status", g.status)
                .put("deadline", g.deadlineMs ?: 0).put("nextCheck", g.nextCheckMs ?: 0).put("created", g.createdAtMs).put("updated", g.updatedAtMs)
                .put("steps", JSONArray(g.steps.map { JSONObject().put("id", it.id).put("title", it.title).put("done", it.done) }))
        }).toString())
    }

    companion object {
        @Volatile
        private var instance: GoalStore? = null

        fun getInstance(context: Context): GoalStore =
            instance?.takeIf { it.file.parentFile == context.filesDir } ?: synchronized(this) { GoalStore(context.applicationContext).also { instance = it } }
    }
}

/** What update_goal does, by its wire name. */
enum class GoalAction(val wire: String) {
    ADD_STEP("add_step"),
    COMPLETE_STEP("complete_step"),
    SET_NEXT_CHECK("set_next_check"),
    COMPLETE("complete"),
    DROP("drop");

    companion object {
        fun fromWire(s: String): GoalAction? = entries.firstOrNull { it.wire == s.trim().lowercase() }
    }
}

/** How far a goal is, in words. */
object GoalProgress {
    fun progressText(goal: Goal): String =
        if (goal.steps.isEmpty()) "（未拆解步骤）" else "${goal.steps.count { it.done }}/${goal.steps.size} 步"

    fun nextStepTitle(goal: Goal): String? = goal.steps.firstOrNull { !it.done }?.title
}
