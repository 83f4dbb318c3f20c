@file:JvmName("HudThemeManagePageKt")
@file:JvmMultifileClass

package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.GlassHudToolProvider
import app.glasses2.Theme
import app.text.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The HUD theme page's actions (apply, clear, sync) and its small controls, beside HudThemeManagePage.kt.

@Composable
fun kindChip(text: String, selected: Boolean, onClick: () -> Unit) {
    // selected switches the background, border and text colour together.
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) AppColors.accent else AppColors.surface)
            .border(1.dp, if (selected) AppColors.accent else AppColors.outline, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        color = if (selected) AppColors.onAccent else AppColors.textPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium
    )
}

/** An action chip of a theme row (apply, in use, sync, delete). */
@Composable
fun ThemeActionChip(text: String, enabled: Boolean, color: Color = AppColors.Accent, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, color, RoundedCornerShape(8.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color = if (enabled) color else AppColors.TextSecondary,
        fontSize = 12.sp
    )
}

/**
 * Runs [task] off the main thread with [busy] set, then clears it and shows the text the task
 * gives (as the theme page's apply, sync and clear do).
 */
fun launchInitialLoad(scope: CoroutineScope, busy: MutableState<*>, context: Context, task: () -> Any?) {
    @Suppress("UNCHECKED_CAST")
    busy as MutableState<Boolean>
    busy.value = true
    scope.launch {
        val result = withContext(Dispatchers.IO) { task() }
        busy.value = false
        if (result is String) Toast.makeText(context, result, Toast.LENGTH_SHORT).show()
    }
}

/** Apply: the theme's scene goes to the glasses and the theme is the one in use (ChatScreenAction 8). */
fun applyTheme(context: Context, theme: Theme, activeId: MutableState<String?>, scope: CoroutineScope, busy: MutableState<Boolean>) =
    app.glasses2.ChatScreenAction(context, theme, activeId, scope, busy, 8).invoke()

/** The chip of the theme in use: the glasses drop the scene and no theme is in use. */
fun clearAppliedTheme(context: Context, activeId: MutableState<String?>, scope: CoroutineScope, busy: MutableState<Boolean>) =
    launchInitialLoad(scope, busy, context) {
        GlassHudToolProvider.clearScene(context) ?: run {
            activeId.value = null
            context.getString(R.string.hud_theme_cleared)
        }
    }

/** Sync: the theme's scene and images go to the glasses again. */
fun syncTheme(context: Context, theme: Theme, scope: CoroutineScope, busy: MutableState<Boolean>) =
    launchInitialLoad(scope, busy, context) {
        GlassHudToolProvider.applyScene(context, theme.dsl, theme.themeId) ?: context.getString(R.string.hud_theme_synced, theme.themeName)
    }

/** A text action of a rule card (edit): bold, in the accent colour when [primary]. */
@Composable
fun ColoredTextSection(label: String, primary: Boolean, onClick: () -> Unit) {
    Text(
        label,
        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 4.dp),
        color = if (primary) AppColors.accent() else AppColors.textSecondary(),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
fun dialogFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = AppColors.accent,
    unfocusedBorderColor = AppColors.outline,
    focusedTextColor = AppColors.textPrimary,
    unfocusedTextColor = AppColors.textPrimary,
    cursorColor = AppColors.accent
)

// Parses "HH:mm" into minutes since midnight; null when the text is not a valid time.
fun parseTimeToMinutes(s: String): Int? {
    // Accepts an hour of 0 to 23 with an optional leading zero and two-digit minutes after
    // trimming, so "7:05" gives 425, "23:59" gives 1439, and "24:00" or "7:5" give null.
    val match = Regex("^([01]?\\d|2[0-3]):([0-5]\\d)$").find(s.trim()) ?: return null
    return match.groupValues[1].toInt() * 60 + match.groupValues[2].toInt()
}
