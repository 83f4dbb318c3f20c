/*
 * Stores and reloads per-id provider settings in one private SharedPreferences file, under keys
 * provider_<id>_base, provider_<id>_key and provider_<id>_model, with the key always read and
 * written through PrefsStore. The same object also holds a whitespace-compacting preview helper
 * and an undispatched coroutine start built on kotlinx internals, which is why the file suppresses
 * visibility checks. It also has standalone clamp and int-progression helpers that touch no stored
 * state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.math

import android.content.Context
import android.util.Log
import app.model.ProviderConfig
import app.prefs.PrefsStore
import java.util.regex.Pattern
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

object ProviderHelpers {
    private const val PREFS_NAME = "provider_store"

    @JvmStatic
    fun loadProvider(ctx: Context, id: String): ProviderConfig? {
        val prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Missing entries become empty strings via orEmpty, so a config with only a model saved
        // loads with an empty base and key.
        val base = prefs.getString("provider_${id}_base", null).orEmpty()
        val key = PrefsStore.readKey(prefs, "provider_${id}_key").orEmpty()
        val model = prefs.getString("provider_${id}_model", null).orEmpty()
        // Null is returned only when all three values are blank.
        if (base.isBlank() && key.isBlank() && model.isBlank()) return null
        return ProviderConfig(id = id, baseUrl = base, apiKey = key, model = model)
    }

    @JvmStatic
    fun saveProvider(ctx: Context, config: ProviderConfig) {
        val id = config.id
        // Any failure is logged, not thrown, so callers cannot tell whether the save happened.
        runCatching {
            val prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // apply() queues the base and model before the key is written, so a failing writeKey
            // still leaves those two saved.
            prefs.edit()
                .putString("provider_${id}_base", config.baseUrl)
                .putString("provider_${id}_model", config.model)
                .apply()
            // The key is written through PrefsStore, not the plain editor.
            PrefsStore.writeKey(prefs, "provider_${id}_key", config.apiKey)
        }.getOrElse { e ->
            Log.e("ProviderStore", "save($id) failed: ${e.message}")
        }
    }


    /**
     * Newlines and whitespace runs collapse to single spaces before trimming. For example, "a\n\n
     * b" with maxLength 2 compacts to "a b" and returns "a " plus the ellipsis, so the output can
     * be one character longer than maxLength.
     */
    fun compactPreview(maxLength: Int, s: String): String =
        s
            .replace("\n", " ")
            .replace(Pattern.compile("\\s+").toRegex(), " ")
            .trim()
            .let { compact ->
                if (compact.length <= maxLength) compact else compact.take(maxLength) + "…"
            }


    // Runs the block undispatched in the caller's frame; yields COROUTINE_SUSPENDED
    // when it suspended or still waits for its children.
    internal fun <T> invokeAndResume(
        coroutine: ScopeCoroutine<T>,
        receiver: ScopeCoroutine<T>,
        block: suspend ScopeCoroutine<T>.() -> T,
    ): Any? {
        val result = try {
            // The coroutine is passed as the completion, so a block that suspends later resumes
            // through it.
            block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
        } catch (e: Throwable) {
            // Thrown exceptions are wrapped so they go through the same completion path as normal
            // results, letting children finish first.
            CompletedExceptionally(e, false)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        // The result is recorded exactly once. The returned state says whether children are still
        // running or the block failed.
        val state = coroutine.makeCompletingOnce(result)
        if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        if (state is CompletedExceptionally) throw state.cause
        // The state is unwrapped so the caller gets the plain value.
        return state.unboxState()
    }


    @Volatile @JvmField var lastSummary: String? = null

    fun coerceAtLeastFloat(value: Float, minimum: Float) = if (value < minimum) minimum else value


    fun coerceAtLeastLong(value: Long, minimum: Long) = if (value < minimum) minimum else value


    fun coerceAtMostFloat(value: Float, maximum: Float) = if (value > maximum) maximum else value


    fun coerceAtMostLong(value: Long, maximum: Long) = if (value > maximum) maximum else value


    fun coerceInDouble(value: Double, minimum: Double, maximum: Double): Double {
        if (minimum > maximum) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
        return when {
            value < minimum -> minimum
            value > maximum -> maximum
            else -> value
        }
    }


    fun coerceInFloat(value: Float, minimum: Float, maximum: Float): Float {
        if (minimum > maximum) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum.")
        return when {
            value < minimum -> minimum
            value > maximum -> maximum
            else -> value
        }
    }


    fun coerceInInt(value: Int, minimum: Int, maximum: Int): Int {
        require(minimum <= maximum) { "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum." }
        return when {
            value < minimum -> minimum
            value > maximum -> maximum
            else -> value
        }
    }


    fun coerceInLong(value: Long, minimum: Long, maximum: Long): Long {
        require(minimum <= maximum) { "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum." }
        return when {
            value < minimum -> minimum
            value > maximum -> maximum
            else -> value
        }
    }


    fun <T : Comparable<T>> coerceInRange(
        comparable: T,
        range: ClosedFloatingPointRange<T>
    ): T {
        require(!range.isEmpty()) { "Cannot coerce value to an empty range: $range." }
        // Comparisons use the range's own lessThanOrEquals, so a value strictly below start
        // returns start. With 0.0..1.0, the value 1.5 returns 1.0.
        return if (range.lessThanOrEquals(comparable, range.start) &&
            !range.lessThanOrEquals(range.start, comparable)
        ) range.start else if (range.lessThanOrEquals(range.endInclusive, comparable) &&
            !range.lessThanOrEquals(comparable, range.endInclusive)
        ) range.endInclusive else comparable
    }


    fun reversedProgression(range: IntRange): IntProgression {
        // The step is negated, so 1..4 becomes 4 down to 1.
        return IntProgression.fromClosedRange(range.last, range.first, -range.step)
    }


    fun withStep(range: IntRange, step: kotlin.Int): IntProgression {
        require(step > 0) { "Step must be positive, was: $step." }
        // The step keeps the range's direction sign. 0..10 with step 3 yields 0, 3, 6, 9.
        return IntProgression.fromClosedRange(range.first, range.last, if (range.step > 0) step else -step)
    }


    fun rangeDownTo(from: Int, to: Int): IntRange {
        // The result runs from `from` up to to-1. When to is Int.MIN_VALUE, to-1 would overflow,
        // so an empty range is returned instead.
        return if (to <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(from, to - 1)
    }

}
