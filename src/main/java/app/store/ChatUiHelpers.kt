/*
 * Helpers for a Compose chat screen that keep no state of their own and work only on MutableState,
 * list state and preferences passed in by the caller. Every boolean flag, including the list-ready
 * flag set after scrolling, is written through setPanelOpen. Both the scroll target and
 * scrollToLatest use getPendingCount() as the item index. selectItem saves the pre-selection text
 * into pendingMessage before it shows a message, and loadLimitInfo turns the agent's last turn
 * into usage data only when that turn is new.
 */
package app.store

import app.agent.AgentSession
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

object ChatUiHelpers {
    /** The list item the chat scrolls to: its last one. */
    fun targetItemIndex(): Int = getPendingCount()

    /** Sets a screen flag (a panel open, the list ready, a load running). */
    fun setPanelOpen(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * Delegates, so both names write the same state in the same way.
     */
    fun setBoolean(state: MutableState<Boolean>, value: Boolean) = setPanelOpen(state, value)

    /**
     * Does nothing while generating; pendingMessage is written only when nothing is selected yet,
     * so moving between selected messages keeps the original text rather than a message's content.
     */
    fun selectItem(msg: ChatMessage, isGenerating: MutableState<Boolean>, selectedMessage: MutableState<ChatMessage?>, lastContent: MutableState<String>, pendingMessage: MutableState<String>) {
        if (isGenerating.isLoading) return
        // On the first selection, keep the text that was shown before it.
        if (selectedMessage.value == null) { pendingMessage.value = lastContent.value }
        selectedMessage.value = msg
        lastContent.value = msg.content
    }

    /**
     * The opt-in is needed for combinedClickable; with enabled false both tap and long press are
     * off, and padding after the click modifier keeps the padded area clickable.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun WelcomeSuggestion(text: String, enabled: Boolean, onClick: () -> Unit, onLongClick: () -> Unit) {
        Text(
            text,
            Modifier
                .clip(RoundedCornerShape(18.dp))
                .background(AppColors.surface)
                .border(1.dp, AppColors.border, RoundedCornerShape(18.dp))
                .combinedClickable(enabled = enabled, onLongClick = onLongClick, onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = AppColors.textPrimary,
            fontSize = 13.sp,
        )
    }

    /**
     * Returns null when reading the status throws, when there is no last turn, or when that turn
     * is not newer: with finalTurn 4, turn 5 gives LimitInfo(5, usage) and turn 4 gives null.
     */
    fun loadLimitInfo(context: Context, finalTurn: Int): LimitInfo? {
        val turn = runCatching {
            AgentSession.snapshotStatus(context).lastTurn
        }.getOrNull() ?: return null
        if (turn.turn <= finalTurn) return null
        val usage = turn.run { MsgUsage(inputTokens, outputTokens, promptCacheHitTokens, modelCalls, elapsedMs) }
        return LimitInfo(turn.turn, usage)
    }

    suspend fun scrollToLatest(
        listState: LazyListState,
        listReady: MutableState<Boolean>,
        smooth: Boolean,
    ) {
        // The large scroll offset moves past the item to the very end of the list.
        if (smooth) {
            try {
                listState.animateScrollToItem(getPendingCount(), 1000000)
            } catch (e: Exception) {
                // Catching Exception also catches a cancelled animation, which then returns
                // without marking the list ready.
                return
            }
            // Still able to scroll forward after the animation: snap to the end below.
            if (!listState.canScrollForward) {
                setPanelOpen(listReady, true)
                return
            }
        }
        // Reached when smooth is false or the animation stopped short; a failed snap is ignored
        // and the list is still marked ready.
        runCatching {
            listState.scrollToItem(getPendingCount(), 1000000)
        }
        setPanelOpen(listReady, true)
    }

    /**
     * A saved "deep" returns "deep"; with no valid saved mode, ai_thinking true gives "deep" and
     * false gives "auto", so "off" comes only from a saved value.
     */
    fun readThinkMode(prefs: SharedPreferences): String {
        return when (val saved = prefs.getString("ai_think_mode", null)) {
            "auto", "off", "deep" -> saved
            // No valid saved mode: fall back to the boolean setting.
            else -> if (prefs.getBoolean("ai_thinking", false)) "deep" else "auto"
        }
    }

    @Composable
    fun BubbleAppear(animate: Boolean, content: @Composable () -> Unit) {
        // Fade the bubble in the first time it appears.
        var pending by rememberSaveable { mutableStateOf(animate) }
        // rememberSaveable keeps pending across recreation, so an already shown bubble starts
        // fully opaque instead of fading again.
        val progress = remember { Animatable(if (pending) 0f else 1f) }
        LaunchedEffect(Unit) {
            if (pending) {
                progress.animateTo(1f)
                pending = false
            }
        }
        // Reading the alpha inside the layer block updates the drawing on each frame without
        // recomposing the content.
        Box(Modifier.graphicsLayer { alpha = progress.value }) { content() }
    }
}
