/*
 * Lets one Function1 class stand in for many callbacks that write into a shared MutableState, with
 * the integer kind choosing the write. Most kinds cast the incoming value to String, Boolean,
 * CompositionResult or AppScreen and store it. Some normalize text first by trimming, filtering
 * characters or capping length. Kinds 11 to 17 store a copy of a ChatMode-to-Boolean map with one
 * flag set. Kind 4 acts as an effect body: it registers a listener with DemoRecordManager and
 * returns a ChatEffectDisposer.
 */
package app.store

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.briefing.ChatMode
import app.compose.CompositionResult
import app.compose.DemoRecordManager

/** A captured `MutableState` writer used as a callback lambda. */
class StateUpdateLambda(

    val kind: Int,

    val state: androidx.compose.runtime.MutableState<Any?>,

) : kotlin.jvm.functions.Function1<Any?, Any?> {
    /**
     * A value of the wrong type for the kind throws ClassCastException before the state is
     * touched.
     */
    override fun invoke(value: Any?): Any? {
        // Any kind above 28 takes the final branch and stores the value as an AppScreen.
        when (kind) {

            // Kinds 0, 1, 2, 5, 6, 9 and 18 to 21 store the string unchanged. They differ only in
            // which state instance they were built with.
            0 -> { state.value = value as String }

            1 -> { state.value = value as String }

            2 -> { state.value = value as String }

            3 -> { state.value = value as CompositionResult }

            4 -> {
                value as DisposableEffectScope
                // Registers a kind-3 writer (addListener takes the list's lock). The returned
                // disposer holds this same listener instance.
                val writer = StateUpdateLambda(3, state)
                val listener: (CompositionResult) -> Unit = { writer(it) }
                DemoRecordManager.addListener(listener)
                return ChatEffectDisposer(listener, 2)
            }

            5 -> { state.value = value as String }

            6 -> { state.value = value as String }

            // Only leading and trailing whitespace is removed, so " my key " is stored as "my
            // key".
            7 -> { state.value = (value as String).trim() }

            8 -> { state.value = (value as String).trim() }

            9 -> { state.value = value as String }

            10 -> { state.value = value as Boolean }

            // The current value must already be a Map keyed by ChatMode. plus builds a new map, so
            // the state gets a new value rather than a changed one, and any other entries are
            // kept.
            11 -> { val k = value as Boolean; state.value = (state.value as Map<ChatMode, Boolean>).plus(ChatMode.FOLLOWUP to k) }

            12 -> { val k = value as Boolean; state.value = (state.value as Map<ChatMode, Boolean>).plus(ChatMode.IDLE_CHAT to k) }

            13 -> { val k = value as Boolean; state.value = (state.value as Map<ChatMode, Boolean>).plus(ChatMode.VISION to k) }

            14 -> { val k = value as Boolean; state.value = (state.value as Map<ChatMode, Boolean>).plus(ChatMode.NOTIFY to k) }

            15 -> { val k = value as Boolean; state.value = (state.value as Map<ChatMode, Boolean>).plus(ChatMode.RITUAL to k) }

            16 -> { val k = value as Boolean; state.value = (state.value as Map<ChatMode, Boolean>).plus(ChatMode.BRIEFING to k) }

            17 -> { val k = value as Boolean; state.value = (state.value as Map<ChatMode, Boolean>).plus(ChatMode.CARE to k) }

            18 -> { state.value = value as String }

            19 -> { state.value = value as String }

            20 -> { state.value = value as String }

            21 -> { state.value = value as String }

            // Lowercasing runs before filtering, so "My-Model_2 X" becomes "my-model2x". The
            // underscore and space are dropped. Non-ASCII lowercase letters also pass isLowerCase.
            22 -> { state.value = (value as String).lowercase().filter { ch -> ch.isLowerCase() || ch.isDigit() || ch == '-' } }

            // Input over 300 characters is cut to its first 300. Shorter input is stored as is.
            23 -> { state.value = (value as String).take(300) }

            // The same cut applies here at 100,000 characters.
            24 -> { state.value = (value as String).take(100_000) }

            25 -> { state.value = value as String }

            26 -> { state.value = value as Boolean }

            27 -> { state.value = value as Boolean }

            28 -> { state.value = value as Boolean }

            else -> { state.value = value as AppScreen }
        }
        // Every kind except 4 returns Unit. Kind 4 returns the disposer instead.
        return Unit
    }
}
