/*
 * Draws a menu of three thinking modes, auto, deep and off, under a bold header. Each mode is an
 * option built by thinkPickOption with its own icon, tint, label and description. The option whose
 * string equals mode is marked selected, so a mode outside these three leaves none selected. Each
 * click handler is a NotifyAction wrapping onModeChange with a distinct code: 4, 5 or 6.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.PsychologyAlt
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.NotifyAction
import app.text.AppColors as ThemeColors

@Composable
internal fun ColumnScope.ThinkPickPanel(mode: String, onModeChange: (String) -> Unit) {
  Column(Modifier.padding(bottom = 12.dp), verticalArrangement = Arrangement.Top) {
    Text(
      stringResource(R.string.think_menu_header),
      modifier = Modifier.padding(start = 20.dp, top = 4.dp, bottom = 10.dp),
      color = ThemeColors.title(),
      fontSize = 15.sp,
      fontWeight = FontWeight.Bold,
    )
    // Each handler is remembered per option and keyed on onModeChange, so a new NotifyAction is
    // built only when the callback changes.
    thinkPickOption(
      icon = Icons.Outlined.Psychology,
      label = stringResource(R.string.think_mode_auto),
      desc = stringResource(R.string.think_mode_auto_desc),
      iconTint = ThemeColors.primary(),
      selected = mode == "auto",
      onClick = remember(onModeChange) { NotifyAction(onModeChange, 4) },
    )
    // The deep option uses code 5 and the secondary tint, distinguishing it from auto.
    thinkPickOption(
      icon = Icons.Filled.Psychology,
      label = stringResource(R.string.think_mode_deep),
      desc = stringResource(R.string.think_mode_deep_desc),
      iconTint = ThemeColors.secondary(),
      selected = mode == "deep",
      onClick = remember(onModeChange) { NotifyAction(onModeChange, 5) },
    )
    // The off option uses code 6 with the muted tint, and is selected only when mode is exactly
    // off.
    thinkPickOption(
      icon = Icons.Filled.PsychologyAlt,
      label = stringResource(R.string.think_mode_off),
      desc = stringResource(R.string.think_mode_off_desc),
      iconTint = ThemeColors.muted(),
      selected = mode == "off",
      onClick = remember(onModeChange) { NotifyAction(onModeChange, 6) },
    )
  }
}
