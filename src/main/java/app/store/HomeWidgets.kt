/*
 * Provides two shared pieces for module screens: a full-width outlined button that shrinks and
 * brightens while pressed, and a large title with a muted subtitle under it. Both button effects
 * come from one interaction source. Only the clickable modifier feeds that source, so a disabled
 * button never reacts to touch.
 */
package app.store

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.GraphicsScaleBlock

@Composable
fun BrutalButton(
    label: String,
    color: Color,
    onClick: () -> Unit,
    unusedFlag: Boolean = false,
    enabled: Boolean = true
) {
    // Remembered so press tracking survives recompositions; it is the only link between the click
    // handling and the visual pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Slight shrink while pressed
    val pressScale = animateFloatAsState(
        targetValue = if (isPressed) 0.97f else 1f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f),
        label = "btn-press"
    )
    val height = 52.dp
    val shape = AppColors.buttonShape
    val contentColor = if (enabled) color else AppColors.textMuted()
    // Alpha pairs are: enabled and pressed, 0.2 fill and 0.7 border; enabled and idle, 0.12 and
    // 0.5; disabled, 0.08 and 0.3 on the muted color. Pressing an enabled button raises the fill
    // from 0.12 to 0.2.
    val fillAlpha = if (enabled) {
        if (isPressed) 0.2f else 0.12f
    } else {
        0.08f
    }
    val borderAlpha = if (enabled) {
        if (isPressed) 0.7f else 0.5f
    } else {
        0.3f
    }
    // The scale layer comes before clip, background and border, so the whole outlined shape
    // shrinks as one; clipping before the background keeps the fill inside the button shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .graphicsLayer(remember(pressScale) { GraphicsScaleBlock(pressScale, 2) })
            .clip(shape)
            .background(contentColor.copy(alpha = fillAlpha))
            .border(1.dp, contentColor.copy(alpha = borderAlpha), shape)
            .then(
                if (enabled) {
                    // indication is null, so the only press feedback is the scale and alpha change
                    // above.
                    Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
                } else {
                    // A disabled button gets no click handling at all, so onClick is never called.
                    Modifier
                }
            )
            .padding(horizontal = 0.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = contentColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.sp
        )
    }
}

/**
 * Stacks the title in the given color over a muted subtitle with 8dp between them; it sets no
 * width or padding, so the caller controls layout.
 */
@Composable
fun ModuleHeader(
    label: String,
    subtitle: String,
    color: Color
) {
    Column {
        Text(
            text = label,
            color = color,
            fontSize = 32.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = 4.sp
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = subtitle,
            color = AppColors.textMuted(),
            fontSize = 14.sp
        )
    }
}
