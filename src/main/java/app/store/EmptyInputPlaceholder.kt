/*
 * Draws a hint in a chat text field while the field is empty, then draws the field's inner content
 * after it. The invoke method passes the inner content, the composer and the int to the content
 * lambda, cast to ComposableLambda.
 */
package app.store

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.cyclone.R
import app.ffmpeg.ShellSession
import app.text.AppColors

class EmptyInputPlaceholder(private val model: ShellSession?, private val textState: MutableState<String>, private val flagState: MutableState<Boolean>) : ((Composer, Int) -> Unit, Composer, Int) -> Unit {
    private val content: @Composable (@Composable () -> Unit) -> Unit = { inner ->
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
            // Only an empty text shows a hint, and even a single space hides it. The inner() call
            // after the Box still runs in every case.
            if (textState.value.length == 0) {
                // The quick hint, formatted with the session's name, needs the flag set and a
                // non-null model; otherwise the plain hint is used.
                val s = if (flagState.value && model != null) {
                    stringResource(R.string.chat_input_quick_hint, model.name)
                } else {
                    stringResource(R.string.chat_input_hint)
                }
                Text(s, color = AppColors.hintColor(), fontSize = 18.sp)
            }
        }
        inner()
    }

    // Called with the composer by the text field's decoration box, as compiled code calls it.
    override fun invoke(inner: (Composer, Int) -> Unit, composer: Composer, intValue: Int) {
        (content as ComposableLambda).invoke(inner, composer, intValue)
    }
}
