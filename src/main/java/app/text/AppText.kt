package app.text

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The text and dialog widgets the screens share: a tinted action button, a text field, an option
 * row, a dialog, and the body column and action row that dialog contents are built from.
 */
object AppText {
    /** Stability flag that compiled callers read; the object holds no state, so it is 0. */
    const val flags = 0

    /** Text style of list items and of the labels that buttons show through [sectionItem]. */
    @JvmField
    val itemStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium)

    /**
     * A button that shows [text] in [color] (the accent when unspecified) on a faint fill of the
     * same colour; disabled, it turns muted and ignores taps.
     */
    @Composable
    @JvmStatic
    fun ActionButton(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier? = null,
        color: Color = Color.Unspecified,
        enabled: Boolean = true,
    ) {
        val tint = if (color.isSpecified) color else AppColors.accent()
        TextButton(
            onClick = onClick,
            modifier = modifier ?: Modifier,
            enabled = enabled,
            shape = AppColors.buttonShape,
            colors = ButtonDefaults.textButtonColors(
                containerColor = tint.copy(alpha = 0.12f),
                contentColor = tint,
                disabledContainerColor = AppColors.surfaceVariant(),
                disabledContentColor = AppColors.textMuted(),
            ),
        ) {
            Text(text, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        }
    }

    /**
     * A one-line (by default) outlined text field; [label] shows as the placeholder while
     * [value] is empty, and [accentColor] marks the focused border and the cursor.
     */
    @Composable
    @JvmStatic
    fun editableField(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier = Modifier,
        label: String? = null,
        accentColor: Color = Color.Unspecified,
        readOnly: Boolean = false,
        singleLine: Boolean = true,
    ) {
        val tint = if (accentColor.isSpecified) accentColor else AppColors.accent()
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            readOnly = readOnly,
            singleLine = singleLine,
            textStyle = TextStyle(fontSize = 14.sp),
            placeholder = label?.let { { Text(it, color = AppColors.textHint(), fontSize = 14.sp) } },
            shape = AppColors.inputShape,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppColors.textPrimary(),
                unfocusedTextColor = AppColors.textPrimary(),
                focusedBorderColor = tint,
                unfocusedBorderColor = AppColors.border(),
                cursorColor = tint,
            ),
        )
    }

    /**
     * One choice of a single-choice list: a radio mark, [title] and [description]; the selected
     * row is outlined and filled faintly in [color].
     */
    @Composable
    @JvmStatic
    fun OptionRow(
        title: String,
        description: String?,
        selected: Boolean,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        color: Color = Color.Unspecified,
    ) {
        val tint = if (color.isSpecified) color else AppColors.accent()
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(if (selected) tint.copy(alpha = 0.12f).compositeOver(AppColors.surface()) else AppColors.surface(), AppColors.shape)
                .border(1.dp, if (selected) tint else AppColors.border(), AppColors.shape)
                .clickable(onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(
                selected = selected,
                onClick = onClick,
                colors = RadioButtonDefaults.colors(selectedColor = tint, unselectedColor = AppColors.textMuted()),
            )
            Spacer(Modifier.width(4.dp))
            Column {
                Text(title, color = AppColors.textPrimary(), fontSize = 15.sp, fontWeight = FontWeight.Medium)
                if (!description.isNullOrEmpty()) {
                    Text(description, color = AppColors.textSecondary(), fontSize = 12.sp)
                }
            }
        }
    }

    /**
     * A dialog on a [BrewDialog] surface: [title] on a band of [color] (the accent when
     * unspecified) with [icon] and [message] beside it, then [hint], [content] and, with a
     * [dismissLabel], a button that dismisses it.
     */
    @Composable
    @JvmStatic
    fun dialog(
        onDismiss: () -> Unit,
        title: String?,
        color: Color = Color.Unspecified,
        modifier: Modifier = Modifier,
        icon: String? = null,
        message: String? = null,
        hint: String? = null,
        dismissLabel: String? = null,
        properties: DialogProperties = DialogProperties(),
        content: @Composable () -> Unit,
    ) {
        val tint = if (color.isSpecified) color else AppColors.accent()
        Dialog(onDismissRequest = onDismiss, properties = properties) {
            BrewDialog(title = title, accentColor = tint, icon = icon, subtitle = message, modifier = modifier) {
                Column(Modifier.padding(16.dp)) {
                    if (!hint.isNullOrEmpty()) {
                        Text(hint, color = AppColors.textMuted(), fontSize = 12.sp)
                        Spacer(Modifier.height(8.dp))
                    }
                    content()
                    if (dismissLabel != null) {
                        Spacer(Modifier.height(12.dp))
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                            ActionButton(dismissLabel, onDismiss, color = tint)
                        }
                    }
                }
            }
        }
    }

    /** The body of a dialog or panel: a full-width padded column. */
    @Composable
    @JvmStatic
    fun dialogBody(modifier: Modifier?, content: @Composable ColumnScope.() -> Unit) {
        Column(
            modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            content = content,
        )
    }

    /** The action row under a dialog body: buttons spaced 8dp and packed to the end by default. */
    @Composable
    @JvmStatic
    fun dialogActions(
        modifier: Modifier = Modifier,
        arrangement: Arrangement.Horizontal = Arrangement.spacedBy(8.dp, Alignment.End),
        content: @Composable RowScope.() -> Unit,
    ) {
        Row(
            modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = arrangement,
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }

    /** A section heading in [color]. */
    @Composable
    @JvmStatic
    fun sectionTitle(text: String, color: Color) {
        Text(text, color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }

    /** [text] in [style], as list items and button labels show it. */
    @Composable
    @JvmStatic
    fun sectionItem(text: String, style: TextStyle) {
        Text(text, style = style)
    }

    /** Small caption text. */
    @Composable
    @JvmStatic
    @JvmName("captionText")
    fun captionText(text: String, color: Color) {
        Text(text, color = color, fontSize = 11.sp)
    }

    /** Body text. */
    @Composable
    @JvmStatic
    @JvmName("bodyText")
    fun bodyText(text: String, color: Color) {
        Text(text, color = color, fontSize = 14.sp, lineHeight = 20.sp)
    }

    /**
     * [label] (with [subtitle] under it) over [items]; tapping an item hands it to [onSelect].
     * Items are drawn in [color].
     */
    @Composable
    @JvmStatic
    @JvmName("textList")
    fun textList(items: List<String>, label: String, onSelect: (String) -> Unit, color: Color, subtitle: String?) {
        Column(Modifier.fillMaxWidth()) {
            Text(label, color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            if (!subtitle.isNullOrEmpty()) {
                Text(subtitle, color = AppColors.textSecondary(), fontSize = 12.sp)
            }
            Spacer(Modifier.height(6.dp))
            for (item in items) {
                Text(
                    item,
                    style = itemStyle,
                    color = color,
                    modifier = Modifier.fillMaxWidth().clickable { onSelect(item) }.padding(vertical = 8.dp),
                )
            }
        }
    }
}
