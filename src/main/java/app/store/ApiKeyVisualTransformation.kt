/*
 * Masks an API key for display: with masking on, text longer than three characters is drawn as
 * asterisks, keeping a leading "sk-" (matched in any case) visible.
 */
package app.store

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class ApiKeyVisualTransformation(private val masked: Boolean) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        var masked = false
        if (!this.masked) return TransformedText(text, OffsetMapping.Identity)
        val textStr = text.text
        if (textStr.length <= 3) return TransformedText(text, OffsetMapping.Identity)
        val prefix = "sk-"
        if (textStr.startsWith(prefix, ignoreCase = true)) masked = true
        // Output length equals input length, so identity offset mapping holds; "SK-ab12" renders
        // as "sk-****".
        val maskedPart = "*".repeat(textStr.length - (if (masked) 3 else 0))
        return TransformedText(AnnotatedString(if (masked) prefix + maskedPart else maskedPart), OffsetMapping.Identity)
    }
}
