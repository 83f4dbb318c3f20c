/*
 * Renders a question as a bottom sheet that slides up over a dimmed full-screen backdrop, and
 * draws a single selectable option row. AskUserSheet keeps three remembered state holders (an
 * integer list, an integer and a text buffer). It passes them, with the question and the
 * sheetContent callback, to AskUserSheetContent, whose returned function runs inside the animated
 * container. OptionRow shows a square indicator when multiSelect is true and a circular one
 * otherwise, plus a label and an optional description.
 */
package app.agent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

@Composable
fun AskUserSheet(askState: Question, sheetContent: (Any?, Any?, Any?) -> Any?) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // These holders are remembered, so they keep their values across recompositions. The list
        // starts empty, the integer starts at -1 and the buffer starts as an empty string.
        val selections = remember { mutableStateListOf<Int>() }
        val focusedOption = remember { mutableStateOf(-1) }
        val typingBuffer = remember { mutableStateOf("") }

        // Dimmed backdrop behind the sheet
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.32f))
        )

        // The flag starts false and is set to true once, after the first composition.
        // AnimatedVisibility therefore sees a false-to-true change and plays its enter animation;
        // starting at true would show the sheet without animating.
        val visible = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) { visible.value = true }

        AnimatedVisibility(
            visible = visible.value,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(initialOffsetY = { h -> h }) + fadeIn()
        ) {
            // The BoxWithConstraints scope is passed explicitly, and the returned function is
            // applied to this AnimatedVisibilityScope.
            AskUserSheetContent(
                this@BoxWithConstraints,
                askState,
                selections,
                focusedOption,
                typingBuffer,
                sheetContent
            )(this)
        }
    }
}

@Composable
fun OptionRow(
    label: String,
    description: String,
    multiSelect: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The same shape clips both the fill and the border, so they stay aligned.
    val shape = if (multiSelect) RoundedCornerShape(4.dp) else CircleShape
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(16.dp)
                .clip(shape)
                .background(if (isSelected) AppColors.accent() else Color.Transparent)
                .border(1.dp, if (isSelected) AppColors.accent() else AppColors.border(), shape),
            contentAlignment = Alignment.Center
        ) {
            if (isSelected) {
                Text("\u2713", color = Color.White, fontSize = 10.sp)
            }
        }
        Spacer(Modifier.width(9.dp))
        // weight(1f) gives the text column all the width left after the 16dp indicator and the 9dp
        // spacer.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(label, color = AppColors.textPrimary(), fontSize = 13.sp)
            // An empty description leaves only the label in the row.
            if (description.isNotEmpty()) {
                Text(description, color = AppColors.textSecondary(), fontSize = 11.sp)
            }
        }
    }
}
