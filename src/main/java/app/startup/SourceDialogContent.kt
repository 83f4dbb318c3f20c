/*
 * Draws a single-choice list of the entries in SourceOptions.sources, followed by a confirm
 * button. Selection state is not kept here. The caller passes the current selectedIndex and
 * receives taps through onSelect, so the highlight moves only when the caller recomposes with a
 * new index. onConfirm gets no index, so the caller must already have stored the choice.
 */
package app.startup

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.theme.ThemeManager
import app.brew.SourceOptions

/**
 * Holds the selection index and callbacks owned by the caller; context is used only to read string
 * resources.
 */
class SourceDialogContent(
    private val selectedIndex: Int,
    private val onSelect: (Int) -> Unit,
    private val context: Context,
    private val onConfirm: () -> Unit,
) {
    /**
     * Invoked as content(scope). Emits one row per source with 8 dp between rows, then a 20 dp gap
     * and the button row.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Rows are keyed only by list position, so the index sent to onSelect follows the order of
        // SourceOptions.sources; a selectedIndex outside that range highlights no row.
        SourceOptions.sources.forEachIndexed { index, option ->
            val isSelected = selectedIndex == index

            // Clip comes before background and clickable so the tint and ripple follow the 12 dp
            // rounded corners. Padding comes last so the whole padded area takes taps. Unselected
            // rows get a 0 dp transparent border, keeping one modifier chain for both states.
            val rowModifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(if (isSelected) AppColors.accent().copy(alpha = 0.12f) else Color.Transparent)
                .border(
                    (if (isSelected) 1 else 0).dp,
                    if (isSelected) ThemeManager.getThemeColors().primary() else Color.Transparent,
                    RoundedCornerShape(12.dp)
                )
                .clickable { onSelect(index) }
                .padding(16.dp)

            Row(
                modifier = rowModifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icono
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(AppColors.iconShape)
                        .background(AppColors.textPrimary().copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center
                ) {
                    // Options without an icon resource leave the 28 dp tinted box empty, so names
                    // stay aligned across rows.
                    option.iconRes?.let { iconRes ->
                        Icon(
                            painter = painterResource(id = iconRes),
                            contentDescription = option.name,
                            modifier = Modifier.size(20.dp),
                            tint = Color.Unspecified
                        )
                    }
                }

                // The text column after this spacer is weighted to fill the remaining width, so
                // long names or descriptions wrap instead of pushing the check mark out of the
                // row.
                Spacer(Modifier.width(12.dp))

                // Nombre y descripción
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = option.name,
                        color = if (isSelected) AppColors.accent() else AppColors.textPrimary(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = context.getString(option.descriptionRes),
                        color = AppColors.textSecondary(),
                        fontSize = 13.sp,
                    )
                }

                if (isSelected) {
                    Spacer(Modifier.width(8.dp))
                    Icon(
                        Icons.Outlined.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = AppColors.accent()
                    )
                }
            }

            // With three sources, indices 0 and 1 get an 8 dp spacer after them and index 2 does
            // not, so only the 20 dp gap separates the last row from the button.
            if (index < SourceOptions.sources.size - 1) {
                Spacer(Modifier.height(8.dp))
            }
        }

        Spacer(Modifier.height(20.dp))

        // Botón Confirmar
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            TextButton(onClick = onConfirm) {
                Text(context.getString(R.string.language_confirm))
            }
        }
    }
}
