/*
 * Saves the text in upper case under the target's id and confirms with a short toast. When there
 * is no target, it only clears loading.
 */
package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.ffmpeg.ShellSession
import java.util.Locale

private class ShowUpperToastCoroutine(
    private val target: ShellSession?,
    private val text: String,
    private val context: Context,
    private val loading: MutableState<Boolean>,
)  {

    operator fun invoke() {
        val activeTarget = target
        if (activeTarget != null) {
            // Locale.ROOT gives the same upper-casing on every device, with no locale-specific
            // rules such as the Turkish dotted i.
            val upperText = text.uppercase(Locale.ROOT)
            AppSettings.saveValue(activeTarget.id, upperText)
            Toast.makeText(
                context,
                R.string.chat_toast_text_uppercase_saved,
                Toast.LENGTH_SHORT,
            ).show()
        } else {
            loading.value = false
        }
    }
}
