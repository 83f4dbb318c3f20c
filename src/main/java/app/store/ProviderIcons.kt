/*
 * Draws a circular avatar for a model provider and picks an accent color for a provider id.
 * ProviderAvatar asks for a drawable resource for the id and shows it tinted inside a tinted ring,
 * or shows an uppercase initial when there is none. colorFor maps the provider's position in
 * ModelCatalog.providers onto an eight-color palette, wrapping around when there are more
 * providers than colors.
 */
@file:JvmName("ProviderIcons")

package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.host.getProviderIconRes
import app.model.ModelCatalog
import app.text.AppColors as ThemeColors

/** Provider icon: branded vector mark when available, first-letter badge otherwise. */
@Composable
fun ProviderAvatar(
    id: String,
    name: String,
    tint: androidx.compose.ui.graphics.Color,
    displaySize: androidx.compose.ui.unit.Dp,
    iconSize: androidx.compose.ui.unit.Dp,
    modifier: Modifier = Modifier,
) {
    // A resource id of 0 means no branded mark exists for this id, which selects the letter badge
    // below.
    val iconRes = id.getProviderIconRes()
    // Fill and border both come from the one tint, at 18% and 50% alpha, so a single color styles
    // the whole circle.
    Box(
        modifier = modifier
            .size(displaySize)
            .clip(CircleShape)
            .background(tint.copy(alpha = 0.18f))
            .border(1.dp, tint.copy(alpha = 0.5f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        if (iconRes != 0) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = name,
                modifier = Modifier.size(iconSize),
                tint = tint,
            )
        } else {
            // An empty name shows "?". The letter is sized at 78% of iconSize, so a 20dp icon
            // gives a 15.6sp letter.
            Text(
                text = name.firstOrNull()?.toString()?.uppercase() ?: "?",
                color = tint,
                fontSize = (iconSize.value * 0.78f).sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/** Palette color picked by the provider's position in the catalog; unknown ids get the first color. */
fun colorFor(id: String): Color {
    val palette = listOf(
        ThemeColors.accentFirst,
        ThemeColors.accentSecond,
        ThemeColors.accentThird,
        ThemeColors.accentFourth,
        ThemeColors.accentFifth,
        ThemeColors.accentSixth,
        ThemeColors.accentSeventh,
        ThemeColors.accentEighth,
    )
    // indexOfFirst returns -1 when no provider has this id, which the next line sends to the first
    // color.
    val idx = ModelCatalog.providers.indexOfFirst { it.id == id }
    // With eight colors, the provider at index 9 gets palette[1] because 9 % 8 = 1.
    return palette[if (idx >= 0) idx % palette.size else 0]
}
