/*
 * Draws the decoration box for the shell input field, with the real text field laid over a faded
 * monospace placeholder. The placeholder shows only while the shared input state is empty.
 */
package adb.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import app.text.AppColors

// Decoration for the shell input field: shows a placeholder while the input is empty.
internal class ShellDialogInputField(private val context: Context, private val input: MutableState<String>) {
	@Composable
	operator fun invoke(innerTextField: @Composable () -> Unit) {
		Box(
			modifier = Modifier,
			contentAlignment = Alignment.CenterStart,
		) {
			// Reads the shared state, so typing the first character recomposes the box and removes
			// the placeholder.
			if (input.value.isEmpty()) {
				Text(
					text = context.getString(R.string.adb_shell_placeholder),
					color = AppColors.textColor().copy(
						alpha = 0.4f
					),
					fontSize = 14.sp,
					fontFamily = FontFamily.Monospace
				)
			}
			// Drawn after the placeholder, so it sits on top of it in the Box.
			innerTextField()
		}
	}
}
