/*
 * Renders the body of a bottom sheet for one question. It has a drag handle, then a scrollable
 * area with a title, the question text, the option rows and an optional single-line text field,
 * and last a right-aligned Cancel and Submit row. The answer state lives in holders the caller
 * passes in: selectedOptions for multiSelect questions, selectedIndex for the others, and
 * answerText for typed text. The option click handlers and the Submit handler are built from these
 * holders and remembered for each question, so they stay the same across recompositions.
 */
package app.agent

import app.chat.SwitchTask
import app.glasses2.ChatScreenAction
import app.text.AppColors
import app.ui.compose.ViewHelpers
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Bottom-sheet body for a single AskUser question. Shows the question
 * text, options as a selectable list, an optional free-text box when
 * allowFreeText is on, and Cancel / Submit.
 */
internal class AskUserSheetContent(
    private val boxScope: BoxWithConstraintsScope,
    private val question: Question,
    private val selectedOptions: SnapshotStateList<Int>,
    private val selectedIndex: MutableState<Int>,
    private val answerText: MutableState<String>,
    private val onDismiss: Function3<*, *, *, *>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The height is capped at the enclosing box's maxHeight less 32 dp. For example, an 800 dp
        // box gives a sheet of at most 768 dp. The top corners are rounded and there is no top
        // padding, because the handle row supplies its own spacing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .heightIn(max = boxScope.maxHeight - 32.dp)
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(AppColors.sheetBackground())
                .padding(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // The handle row adds 22 dp above and below a centred 32 by 4 dp bar drawn at 40%
            // alpha.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 22.dp),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = ViewHelpers.clipRounded(Modifier
                        .size(width = 32.dp, height = 4.dp), radius = 2f)
                        .background(AppColors.handle().copy(alpha = 0.4f)),
                )
            }
            val sheetScroll = rememberScrollState()
            // weight(1f, fill = false) lets this middle column shrink when the content is taller
            // than the height cap, so it scrolls instead of pushing the button row out of view.
            // With short content it takes only its own height.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScroll(sheetScroll),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    stringResource(R.string.askuser_title),
                    color = AppColors.textPrimary(),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    question.text,
                    color = AppColors.textSecondary(),
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )
                // An empty options list skips the whole block, including its spacer, so a
                // free-text-only question shows no gap.
                if (question.options.isNotEmpty()) {
                    Spacer(Modifier.height(10.dp))
                    // A multiSelect question marks a row as selected when its index is in
                    // selectedOptions. Otherwise only the row equal to selectedIndex is marked, so
                    // selectedIndex 2 highlights only the third row.
                    question.options.forEachIndexed { idx, opt ->
                        val isSelected = if (question.multiSelect) idx in selectedOptions
                            else selectedIndex.value == idx
                        OptionRow(
                            label = opt.label,
                            description = opt.description,
                            multiSelect = question.multiSelect,
                            isSelected = isSelected,
                            onClick = remember(question, idx) {
                                // The handler is remembered with question and idx as keys.
                                // Recomposition therefore reuses the same SelectToggle and builds
                                // a new one only when the question or the row position changes.
                                SelectToggle(question,
                                        selectedOptions, idx, selectedIndex)
                            },
                        )
                    }
                }
                // The field writes every edit straight into answerText, so the caller's state
                // always holds the current text.
                if (question.allowFreeText) {
                    Spacer(Modifier.height(10.dp))
                    val kbController = LocalSoftwareKeyboardController.current
                    // Focus is kept in remembered state so the LaunchedEffect below can use it as
                    // its key.
                    val inputHasFocus = remember { mutableStateOf(false) }
                    OutlinedTextField(
                        value = answerText.value,
                        onValueChange = { answerText.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .onFocusChanged { inputHasFocus.value = it.isFocused },
                        placeholder = {
                            Text(stringResource(R.string.askuser_free_text_hint), color = AppColors.textHint())
                        },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = AppColors.textSecondary(),
                            unfocusedTextColor = AppColors.textSecondary(),
                            cursorColor = AppColors.accent(),
                            focusedBorderColor = AppColors.border(),
                            unfocusedBorderColor = AppColors.border(),
                        ),
                    )
                    // The effect restarts on every focus change. On gaining focus it waits 300 ms
                    // and then asks the keyboard controller to show. If focus is lost within those
                    // 300 ms, the key change cancels the effect and show is never called. A null
                    // controller also means nothing is shown.
                    LaunchedEffect(inputHasFocus.value) {
                        if (inputHasFocus.value) {
                            kotlinx.coroutines.delay(300)
                            kbController?.show()
                        }
                    }
                }
            }
            // This gap and the button row sit outside the scroll area, so Cancel and Submit stay
            // visible however long the question is.
            Spacer(Modifier.height(14.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The cancel handler is remembered with onDismiss as its key. It is rebuilt only
                // when the caller passes a different dismiss function.
                val cancel = remember(onDismiss) { SwitchTask(onDismiss, 8) }
                TextButton(onClick = { cancel() }) {
                    Text(stringResource(R.string.askuser_cancel))
                }
                Spacer(Modifier.width(8.dp))
                Button(
                    onClick = remember(question, onDismiss) {
                        // The suppression covers the cast of onDismiss from its star-projected
                        // Function3 type to a function taking a Boolean, a list of strings and a
                        // string. The handler is remembered with question and onDismiss as keys.
                        @Suppress("UNCHECKED_CAST")
                        ChatScreenAction(question, selectedOptions,
                                onDismiss as (Boolean, List<String>, String) -> Unit, answerText, selectedIndex)
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.accent(),
                        contentColor = Color.White,
                    ),
                ) { Text(stringResource(R.string.askuser_submit)) }
            }
        }
    }
}
