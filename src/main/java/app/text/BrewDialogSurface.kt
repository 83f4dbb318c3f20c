/*
 * Draws the app's framed dialog panel: a surface with an accent-tinted border, an optional colored
 * header bar, and the caller's content below it. The windowed overload puts that panel inside a
 * platform Dialog and pads the content, so both overloads share one look. The header, its icon,
 * its subtitle and the stripe under it appear only when a title is given.
 */
package app.text

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

// ── BrewDialog ───────────────────────────────────────────────────────────────

/** A [BrewDialog] in a dialog window over the screen; Back or a tap outside calls [onDismiss]. */
@Composable
fun BrewDialog(onDismiss: () -> Unit, title: String? = null, accentColor: Color = AppColors.onSurface, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        // Calls the panel overload, where icon and subtitle keep their null defaults, so this
        // header shows only the title.
        BrewDialog(title = title, accentColor = accentColor) {
            Column(Modifier.padding(16.dp)) { content() }
        }
    }
}

@Composable
fun BrewDialog(title: String? = null, accentColor: Color = AppColors.onSurface, icon: String? = null, subtitle: String? = null, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The border uses the accent at 25% alpha, so the outline matches the header at a lighter
    // tone.
    Surface(
        shape = BrewShapes.md,
        color = AppColors.surface,
        border = BorderStroke(1.dp, accentColor.copy(0.25f)),
        modifier = modifier
    ) {
        Column {
            if (title != null) {
                Box(modifier = Modifier.fillMaxWidth().background(accentColor).padding(horizontal = 16.dp, vertical = 12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The icon is a text glyph drawn before the title, in white at 85% alpha,
                        // with an 8dp gap before the title.
                        icon?.let { Text(text = it, color = Color.White.copy(0.85f), fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(end = 8.dp)) }
                        Column {
                            Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
                            if (subtitle != null) Text(subtitle, color = Color.White.copy(0.7f), fontSize = 12.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                }
                // A 4dp full-width strip in the warning color separates the header from the
                // content.
                Box(modifier = Modifier.fillMaxWidth().height(4.dp).background(AppColors.warning).offset(x = 8.dp, y = 0.dp))
            }
            // Content is drawn unpadded here; the windowed overload adds its own 16dp padding.
            content()
        }
    }
}
