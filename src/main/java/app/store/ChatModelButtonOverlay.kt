/*
 * Draws a round, bordered 36dp button holding a down-arrow icon. Clicking it runs a ChatActionTask
 * built from the haptic feedback, the onItemClick scope, the visibility state and the list state
 * held by the class. The task is cached across recompositions, and the caller runs the composable
 * invoke inside an AnimatedVisibilityScope.
 */
package app.store

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.chat.ChatActionTask
import app.text.AppColors
import app.ui.compose.ViewHelpers
import kotlinx.coroutines.CoroutineScope

class ChatModelButtonOverlay(
    val hapticFeedback: HapticFeedback,
    val onItemClick: CoroutineScope,
    val listState: LazyListState,
    val visibilityState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // The radius 18 passed to both the clip and the border is half of the 36dp side. The
        // border is a 1dp line in the button border color, drawn around the clipped background.
        val containerModifier = ViewHelpers.withBorder(
            18f,
            ViewHelpers.clipRounded(Modifier.size(36.dp), 18f).background(AppColors.buttonBackground()),
            1.dp,
            AppColors.buttonBorder()
        )

        // Rebuilt only when the haptic feedback, scope or list state changes
        val clickAction = remember(hapticFeedback, onItemClick, listState) {
            // visibilityState is not a remember key, so the cached task keeps the state object
            // from the first composition. Because the task is passed as onClick, ChatActionTask
            // has to be callable with no arguments.
            ChatActionTask(onItemClick, hapticFeedback, visibilityState, listState, 7)
        }

        Box(
            modifier = containerModifier.clickable(onClick = clickAction),
            contentAlignment = Alignment.Center
        ) {
            // The 20dp icon is centered in the 36dp box, which leaves 8dp on each side. Its
            // content description comes from a string resource, so accessibility services have a
            // label to read.
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = stringResource(R.string.chat_scroll_to_bottom),
                modifier = Modifier.size(20.dp),
                tint = AppColors.buttonIcon()
            )
        }
    }
}
