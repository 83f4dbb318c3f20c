/*
 * Builds the Compose screen that lists HUD themes, with buttons to import or create a theme and a
 * row of action chips under each entry. Every piece of state is owned by the caller and passed in
 * as a MutableState. The screen writes hudSelection, selectedTheme and pendingDelete directly and
 * leaves any follow-up to whoever observes them. Apply, in-use, sync and export hand context, the
 * theme and isLoading to helper functions, along with the themeManager scope. While isLoading is
 * true, every button, preview and chip is disabled.
 */
package app.store

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.glasses2.Theme
import app.hudtheme.HudThemeUtils
import app.text.AppColors
import androidx.activity.result.ActivityResultLauncher
import app.chat.SwitchAction
import kotlinx.coroutines.CoroutineScope
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Draws the theme list from themes.value and marks as applied the theme whose themeId equals
 * selectedName.value. dateFormat is shared across all rows, so its pattern and time zone control
 * every date shown. navigator is only launched by the import button.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun HudThemeContent(
    navigator: ActivityResultLauncher<Array<String>>,
    onBackClick: () -> Unit,
    isLoading: MutableState<Boolean>,
    hudSelection: MutableState<Boolean>,
    themes: MutableState<List<Theme>>,
    context: Context,
    selectedTheme: MutableState<Theme?>,
    dateFormat: SimpleDateFormat,
    themeManager: CoroutineScope,
    selectedName: MutableState<String?>,
    pendingDelete: MutableState<Theme?>
) {
    // fillMaxSize gives the column a bounded height. Because of that, the weighted list further
    // down can take whatever height is left below the header and buttons.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.Background)
            .padding(20.dp)
    ) {
        // The title has weight(1f), so it takes all the free width and pushes the close button to
        // the right end of the row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.hud_themes_title),
                modifier = Modifier.weight(1f),
                color = AppColors.TextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            TextButton(onClick = onBackClick) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }
        Spacer(Modifier.height(12.dp))
        // The launcher gets one wildcard pattern as its input, so it does not filter by type.
        // Keying remember on navigator keeps the same lambda until the caller passes a different
        // launcher.
        val onImportClick = remember(navigator) { { navigator.launch(arrayOf("*/*")) } }
        // Disabled while isLoading is true, so a second import cannot start while earlier work is
        // still running.
        Button(
            onClick = onImportClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading.value,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.Accent,
                contentColor = AppColors.Background
            )
        ) {
            Icon(Icons.Default.Add, contentDescription = stringResource(R.string.hud_theme_import))
        }
        // The busy notice is read from the same isLoading state as the enabled flags. The notice
        // appears and the controls grey out in the same recomposition.
        if (isLoading.value) {
            Spacer(Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.hud_theme_busy),
                color = AppColors.TextSecondary,
                fontSize = 12.sp
            )
        }
        Spacer(Modifier.height(8.dp))
        // Only sets the hudSelection flag. Showing the editor is left to whoever observes that
        // flag.
        val onCreateClick = remember { { hudSelection.value = true } }
        Button(
            onClick = onCreateClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading.value,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.ButtonSecondary,
                contentColor = AppColors.TextPrimary
            )
        ) {
            Icon(Icons.Default.Edit, contentDescription = stringResource(R.string.hud_rules_title))
        }
        Spacer(Modifier.height(12.dp))
        // With an empty list, only the message is shown and the scrollable column is never built.
        if (themes.value.isEmpty()) {
            Text(
                text = stringResource(R.string.hud_theme_empty),
                modifier = Modifier.padding(top = 40.dp),
                color = AppColors.TextSecondary,
                fontSize = 13.sp
            )
        } else {
            // weight(1f) gives the list the height left below the buttons, and verticalScroll
            // scrolls the rows inside that space. The header and buttons stay fixed.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                // Reading themes.value here subscribes this composition to the list. Replacing the
                // list with a new value rebuilds the rows in its new order.
                for (theme in themes.value) {
                    // Keyed on theme.themeId so the preview is read from storage once per theme, not on
                    // every recomposition. The loop has no key(), so this slot belongs to the list
                    // position, and the key makes it reload when a different theme lands at that
                    // position. A null result shows the text placeholder.
                    val bitmap: Bitmap? = remember(theme.themeId) { HudThemeUtils.loadPreview(context, theme.themeId) }
                    // Modifier order matters here. The outer padding spaces the cards apart, clip
                    // and background give the card its rounded fill, the border follows the same
                    // shape, and the inner padding insets the content.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(AppColors.Card)
                            .border(1.dp, AppColors.CardBorder, RoundedCornerShape(12.dp))
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Rebuilt when a different theme value reaches this row. Tapping only
                        // stores the theme in selectedTheme for the caller to act on.
                        val onPreviewClick = remember(theme) { { selectedTheme.value = theme } }
                        // The fixed 66 by 88 dp frame keeps every row the same height, whether or
                        // not a preview loaded.
                        Box(
                            modifier = Modifier
                                .size(66.dp, 88.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0xFF050805))
                                .clickable(enabled = !isLoading.value, onClick = onPreviewClick),
                            contentAlignment = Alignment.Center
                        ) {
                            if (bitmap != null) {
                                // ContentScale.Fit keeps the preview's aspect ratio inside the 66
                                // by 88 frame. Any leftover space shows the box's dark background.
                                Image(
                                    bitmap = bitmap.asImageBitmap(),
                                    contentDescription = theme.themeName,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Fit
                                )
                            } else {
                                // Placeholder when no preview image is available
                                Text(
                                    text = "HUD",
                                    color = AppColors.TextSecondary,
                                    fontSize = 11.sp
                                )
                            }
                        }
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) gives the text column the width left after the 66 dp preview
                        // and the 12 dp spacer.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = theme.themeName,
                                color = AppColors.TextPrimary,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Spacer(Modifier.height(3.dp))
                            // Date(Long) reads updatedAt as milliseconds since the epoch.
                            Text(
                                text = dateFormat.format(Date(theme.updatedAt)),
                                color = AppColors.TextSecondary,
                                fontSize = 11.sp
                            )
                            Spacer(Modifier.height(8.dp))
                            // FlowRow wraps chips onto further lines when they do not fit the
                            // column's width. Only horizontal spacing is set, so wrapped lines sit
                            // directly on top of each other.
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                // The theme currently in use gets a highlighted action instead of the apply action
                                if (selectedName.value == theme.themeId) {
                                    // Not keyed on theme, because the call passes no theme, only
                                    // context, selectedName, themeManager and isLoading.
                                    val onAppliedClick = remember(themeManager, context) {
                                        { clearAppliedTheme(context, selectedName, themeManager, isLoading) }
                                    }
                                    // This is the only chip given a color argument,
                                    // AppColors.Highlight. The other chips fall back to
                                    // ThemeActionChip's own default.
                                    ThemeActionChip(
                                        stringResource(R.string.hud_theme_in_use),
                                        !isLoading.value,
                                        AppColors.Highlight,
                                        onAppliedClick
                                    )
                                } else {
                                    // For example, with selectedName "a" and themes with ids "a"
                                    // and "b", row "a" takes the branch above and row "b" lands
                                    // here. A null selectedName matches no id, so every row shows
                                    // apply.
                                    val onApplyClick = remember(themeManager, context, theme) {
                                        { applyTheme(context, theme, selectedName, themeManager, isLoading) }
                                    }
                                    ThemeActionChip(
                                        stringResource(R.string.hud_theme_apply),
                                        !isLoading.value,
                                        onClick = onApplyClick
                                    )
                                }
                                // Sync is offered on every row, whether or not that theme is the
                                // one currently applied.
                                val onSyncClick = remember(themeManager, context, theme) {
                                    { syncTheme(context, theme, themeManager, isLoading) }
                                }
                                ThemeActionChip(
                                    stringResource(R.string.hud_theme_sync),
                                    !isLoading.value,
                                    onClick = onSyncClick
                                )
                                // Export: the theme as <name>.hudtheme in the share sheet (SwitchAction 25).
                                ThemeActionChip(
                                    stringResource(R.string.hud_theme_export),
                                    !isLoading.value,
                                    onClick = { launchInitialLoad(themeManager, isLoading, context, SwitchAction(25, context, theme)) }
                                )
                                // Tapping only records the theme in pendingDelete. The row stays
                                // until the caller removes the theme from themes.
                                val onDeleteClick = remember(theme) { { pendingDelete.value = theme } }
                                ThemeActionChip(
                                    stringResource(R.string.hud_theme_delete),
                                    !isLoading.value,
                                    onClick = onDeleteClick
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
