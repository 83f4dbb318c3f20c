package app.text

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import app.theme.LocalTheme
import app.theme.ThemeColors
import app.theme.ThemeManager

/**
 * The app's colours and shapes. Screens read each colour under the name that fits its use, as a
 * function or as a property; every name maps to a role of the theme that [ThemeManager] holds, so
 * switching the theme recomposes whatever read it. Java calls the functions as statics that return
 * the colour packed in a long.
 */
object AppColors {
    private val c: ThemeColors get() = ThemeManager.getThemeColors()

    /** Gives [content] the Material colours and [LocalTheme] of [colors], or of the current theme. */
    @Composable
    @JvmStatic
    fun Provide(colors: ThemeColors?, content: @Composable () -> Unit) {
        val t = colors ?: ThemeManager.getThemeColors()
        val scheme = if (t.isDark) {
            darkColorScheme(
                primary = t.accent, onPrimary = t.onAccent, secondary = t.secondary, tertiary = t.tertiary,
                background = t.background, onBackground = t.textPrimary, surface = t.surface,
                onSurface = t.textPrimary, surfaceVariant = t.surfaceVariant, onSurfaceVariant = t.textSecondary,
                outline = t.border, error = t.error,
            )
        } else {
            lightColorScheme(
                primary = t.accent, onPrimary = t.onAccent, secondary = t.secondary, tertiary = t.tertiary,
                background = t.background, onBackground = t.textPrimary, surface = t.surface,
                onSurface = t.textPrimary, surfaceVariant = t.surfaceVariant, onSurfaceVariant = t.textSecondary,
                outline = t.border, error = t.error,
            )
        }
        CompositionLocalProvider(LocalTheme provides t) {
            MaterialTheme(colorScheme = scheme, content = content)
        }
    }

    // Colours read as functions.
    @JvmStatic @JvmName("accent") fun accent(): Color = c.accent
    @JvmStatic @JvmName("accentColor") fun accentColor(): Color = c.accent
    @JvmStatic @JvmName("accentPrimary") fun accentPrimary(): Color = c.accent
    @JvmStatic @JvmName("accentText") fun accentText(): Color = c.accent
    @JvmStatic @JvmName("accentTint") fun accentTint(): Color = c.accent
    @JvmStatic @JvmName("activeTint") fun activeTint(): Color = c.accent
    @JvmStatic @JvmName("addButtonColor") fun addButtonColor(): Color = c.accent
    @JvmStatic @JvmName("badgeColor") fun badgeColor(): Color = c.accent
    @JvmStatic @JvmName("brand") fun brand(): Color = c.accent
    @JvmStatic @JvmName("buttonText") fun buttonText(): Color = c.accent
    @JvmStatic @JvmName("buttonTextColor") fun buttonTextColor(): Color = c.accent
    @JvmStatic @JvmName("dialogActionColor") fun dialogActionColor(): Color = c.accent
    @JvmStatic @JvmName("fileAccent") fun fileAccent(): Color = c.accent
    @JvmStatic @JvmName("highlight") fun highlight(): Color = c.accent
    @JvmStatic @JvmName("highlightColor") fun highlightColor(): Color = c.accent
    @JvmStatic @JvmName("indicator") fun indicator(): Color = c.accent
    @JvmStatic @JvmName("modeIcon") fun modeIcon(): Color = c.accent
    @JvmStatic @JvmName("actionContent") fun actionContent(): Color = c.accent
    @JvmStatic @JvmName("primary") fun primary(): Color = c.accent
    @JvmStatic @JvmName("primaryColor") fun primaryColor(): Color = c.accent
    @JvmStatic @JvmName("primaryTint") fun primaryTint(): Color = c.accent
    @JvmStatic @JvmName("sectionColor") fun sectionColor(): Color = c.accent
    @JvmStatic @JvmName("tagText") fun tagText(): Color = c.accent
    @JvmStatic @JvmName("textButtonColor") fun textButtonColor(): Color = c.accent
    @JvmStatic @JvmName("b") fun b(): Color = c.accent
    @JvmStatic @JvmName("e") fun e(): Color = c.accent
    @JvmStatic @JvmName("f") fun f(): Color = c.accent
    @JvmStatic @JvmName("onAccent") fun onAccent(): Color = c.onAccent
    @JvmStatic @JvmName("checkedThumbColor") fun checkedThumbColor(): Color = c.onAccent
    @JvmStatic @JvmName("c") fun c(): Color = c.onAccent
    @JvmStatic @JvmName("buttonBackground") fun buttonBackground(): Color = c.accent
    @JvmStatic @JvmName("buttonBorder") fun buttonBorder(): Color = c.accent
    @JvmStatic @JvmName("buttonContainer") fun buttonContainer(): Color = c.accent
    @JvmStatic @JvmName("buttonContent") fun buttonContent(): Color = c.onAccent
    @JvmStatic @JvmName("buttonIcon") fun buttonIcon(): Color = c.onAccent
    @JvmStatic @JvmName("containerColor") fun containerColor(): Color = c.surfaceVariant
    @JvmStatic @JvmName("secondaryButtonContainer") fun secondaryButtonContainer(): Color = c.surfaceVariant
    @JvmStatic @JvmName("accentSecondary") fun accentSecondary(): Color = c.secondary
    @JvmStatic @JvmName("cameraAccent") fun cameraAccent(): Color = c.secondary
    @JvmStatic @JvmName("secondary") fun secondary(): Color = c.secondary
    @JvmStatic @JvmName("accentTertiary") fun accentTertiary(): Color = c.tertiary
    @JvmStatic @JvmName("refreshAccent") fun refreshAccent(): Color = c.tertiary
    @JvmStatic @JvmName("tertiary") fun tertiary(): Color = c.tertiary
    @JvmStatic @JvmName("imageAccent") fun imageAccent(): Color = c.success
    @JvmStatic @JvmName("positive") fun positive(): Color = c.success
    @JvmStatic @JvmName("statusDot") fun statusDot(): Color = c.success
    @JvmStatic @JvmName("success") fun success(): Color = c.success
    @JvmStatic @JvmName("successColor") fun successColor(): Color = c.success
    @JvmStatic @JvmName("u") fun u(): Color = c.success
    @JvmStatic @JvmName("caution") fun caution(): Color = c.warning
    @JvmStatic @JvmName("notice") fun notice(): Color = c.warning
    @JvmStatic @JvmName("warning") fun warning(): Color = c.warning
    @JvmStatic @JvmName("danger") fun danger(): Color = c.error
    @JvmStatic @JvmName("dangerTint") fun dangerTint(): Color = c.error
    @JvmStatic @JvmName("deleteButtonColor") fun deleteButtonColor(): Color = c.error
    @JvmStatic @JvmName("deleteIconColor") fun deleteIconColor(): Color = c.error
    @JvmStatic @JvmName("error") fun error(): Color = c.error
    @JvmStatic @JvmName("errorColor") fun errorColor(): Color = c.error
    @JvmStatic @JvmName("textError") fun textError(): Color = c.error
    @JvmStatic @JvmName("helpTint") fun helpTint(): Color = c.info
    @JvmStatic @JvmName("info") fun info(): Color = c.info
    @JvmStatic @JvmName("background") fun background(): Color = c.background
    @JvmStatic @JvmName("backgroundColor") fun backgroundColor(): Color = c.background
    @JvmStatic @JvmName("pageBackground") fun pageBackground(): Color = c.background
    @JvmStatic @JvmName("screenBackground") fun screenBackground(): Color = c.background
    @JvmStatic @JvmName("cardBackground") fun cardBackground(): Color = c.surface
    @JvmStatic @JvmName("cardColor") fun cardColor(): Color = c.surface
    @JvmStatic @JvmName("dialogBackground") fun dialogBackground(): Color = c.surface
    @JvmStatic @JvmName("panelBackground") fun panelBackground(): Color = c.surface
    @JvmStatic @JvmName("sessionRowBg") fun sessionRowBg(): Color = c.surface
    @JvmStatic @JvmName("sheetBackground") fun sheetBackground(): Color = c.surface
    @JvmStatic @JvmName("surface") fun surface(): Color = c.surface
    @JvmStatic @JvmName("surface1") fun surface1(): Color = c.surface
    @JvmStatic @JvmName("surfaceColor") fun surfaceColor(): Color = c.surface
    @JvmStatic @JvmName("inputBackground") fun inputBackground(): Color = c.surfaceVariant
    @JvmStatic @JvmName("l") fun l(): Color = c.surfaceVariant
    @JvmStatic @JvmName("surface2") fun surface2(): Color = c.surfaceVariant
    @JvmStatic @JvmName("surfaceMuted") fun surfaceMuted(): Color = c.surfaceVariant
    @JvmStatic @JvmName("surfaceVariant") fun surfaceVariant(): Color = c.surfaceVariant
    @JvmStatic @JvmName("track") fun track(): Color = c.surfaceVariant
    @JvmStatic @JvmName("trackUnchecked") fun trackUnchecked(): Color = c.surfaceVariant
    @JvmStatic @JvmName("uncheckedTrackColor") fun uncheckedTrackColor(): Color = c.surfaceVariant
    @JvmStatic @JvmName("highlightBackground") fun highlightBackground(): Color = c.accent.copy(alpha = 0.16f)
    @JvmStatic @JvmName("selectedBg") fun selectedBg(): Color = c.accent.copy(alpha = 0.16f)
    @JvmStatic @JvmName("selectedSurface") fun selectedSurface(): Color = c.accent.copy(alpha = 0.16f)
    @JvmStatic @JvmName("tagBackground") fun tagBackground(): Color = c.accent.copy(alpha = 0.16f)
    @JvmStatic @JvmName("border") fun border(): Color = c.border
    @JvmStatic @JvmName("borderColor") fun borderColor(): Color = c.border
    @JvmStatic @JvmName("cardBorder") fun cardBorder(): Color = c.border
    @JvmStatic @JvmName("d") fun d(): Color = c.border
    @JvmStatic @JvmName("divider") fun divider(): Color = c.border
    @JvmStatic @JvmName("dividerColor") fun dividerColor(): Color = c.border
    @JvmStatic @JvmName("outline") fun outline(): Color = c.border
    @JvmStatic @JvmName("bodyColor") fun bodyColor(): Color = c.textPrimary
    @JvmStatic @JvmName("contentColor") fun contentColor(): Color = c.textPrimary
    @JvmStatic @JvmName("defaultTextColor") fun defaultTextColor(): Color = c.textPrimary
    @JvmStatic @JvmName("foreground") fun foreground(): Color = c.textPrimary
    @JvmStatic @JvmName("headingColor") fun headingColor(): Color = c.textPrimary
    @JvmStatic @JvmName("heroText") fun heroText(): Color = c.textPrimary
    @JvmStatic @JvmName("itemTextColor") fun itemTextColor(): Color = c.textPrimary
    @JvmStatic @JvmName("onSurface") fun onSurface(): Color = c.textPrimary
    @JvmStatic @JvmName("primaryText") fun primaryText(): Color = c.textPrimary
    @JvmStatic @JvmName("primaryTextColor") fun primaryTextColor(): Color = c.textPrimary
    @JvmStatic @JvmName("text") fun text(): Color = c.textPrimary
    @JvmStatic @JvmName("textColor") fun textColor(): Color = c.textPrimary
    @JvmStatic @JvmName("textPrimary") fun textPrimary(): Color = c.textPrimary
    @JvmStatic @JvmName("title") fun title(): Color = c.textPrimary
    @JvmStatic @JvmName("titleColor") fun titleColor(): Color = c.textPrimary
    @JvmStatic @JvmName("titleText") fun titleText(): Color = c.textPrimary
    @JvmStatic @JvmName("titleTextColor") fun titleTextColor(): Color = c.textPrimary
    @JvmStatic @JvmName("toolbarIconColor") fun toolbarIconColor(): Color = c.textPrimary
    @JvmStatic @JvmName("w") fun w(): Color = c.textPrimary
    @JvmStatic @JvmName("x") fun x(): Color = c.textPrimary
    @JvmStatic @JvmName("addressText") fun addressText(): Color = c.textSecondary
    @JvmStatic @JvmName("dialogTextColor") fun dialogTextColor(): Color = c.textSecondary
    @JvmStatic @JvmName("h") fun h(): Color = c.textSecondary
    @JvmStatic @JvmName("iconColor") fun iconColor(): Color = c.textSecondary
    @JvmStatic @JvmName("iconTint") fun iconTint(): Color = c.textSecondary
    @JvmStatic @JvmName("labelColor") fun labelColor(): Color = c.textSecondary
    @JvmStatic @JvmName("neutralTint") fun neutralTint(): Color = c.textSecondary
    @JvmStatic @JvmName("onSurfaceVariant") fun onSurfaceVariant(): Color = c.textSecondary
    @JvmStatic @JvmName("secondaryActionColor") fun secondaryActionColor(): Color = c.textSecondary
    @JvmStatic @JvmName("secondaryColor") fun secondaryColor(): Color = c.textSecondary
    @JvmStatic @JvmName("secondaryText") fun secondaryText(): Color = c.textSecondary
    @JvmStatic @JvmName("secondaryTextColor") fun secondaryTextColor(): Color = c.textSecondary
    @JvmStatic @JvmName("subtitle") fun subtitle(): Color = c.textSecondary
    @JvmStatic @JvmName("subtitleText") fun subtitleText(): Color = c.textSecondary
    @JvmStatic @JvmName("textSecondary") fun textSecondary(): Color = c.textSecondary
    @JvmStatic @JvmName("dim") fun dim(): Color = c.textMuted
    @JvmStatic @JvmName("handle") fun handle(): Color = c.textMuted
    @JvmStatic @JvmName("hint") fun hint(): Color = c.textMuted
    @JvmStatic @JvmName("hintColor") fun hintColor(): Color = c.textMuted
    @JvmStatic @JvmName("k") fun k(): Color = c.textMuted
    @JvmStatic @JvmName("muted") fun muted(): Color = c.textMuted
    @JvmStatic @JvmName("mutedColor") fun mutedColor(): Color = c.textMuted
    @JvmStatic @JvmName("mutedText") fun mutedText(): Color = c.textMuted
    @JvmStatic @JvmName("mutedTextColor") fun mutedTextColor(): Color = c.textMuted
    @JvmStatic @JvmName("mutedTint") fun mutedTint(): Color = c.textMuted
    @JvmStatic @JvmName("neutral") fun neutral(): Color = c.textMuted
    @JvmStatic @JvmName("textHint") fun textHint(): Color = c.textMuted
    @JvmStatic @JvmName("textMuted") fun textMuted(): Color = c.textMuted
    @JvmStatic @JvmName("textTertiary") fun textTertiary(): Color = c.textMuted
    @JvmStatic @JvmName("mediaBackdrop") fun mediaBackdrop(): Color = Color.Black
    @JvmStatic @JvmName("backdrop") fun backdrop(): Color = Color.Black
    @JvmStatic @JvmName("closeIcon") fun closeIcon(): Color = Color.White
    @JvmStatic @JvmName("captionText") fun captionText(): Color = Color.White.copy(alpha = 0.85f)

    // Colours read as properties.
    val accent: Color get() = c.accent
    @get:JvmName("Accent") val Accent: Color get() = c.accent
    val highlight: Color get() = c.accent
    @get:JvmName("Highlight") val Highlight: Color get() = c.accent
    val primary: Color get() = c.accent
    val onAccent: Color get() = c.onAccent
    val switchThumb: Color get() = c.onAccent
    val switchTrackOff: Color get() = c.surfaceVariant
    val card: Color get() = c.surface
    val background: Color get() = c.background
    @get:JvmName("Background") val Background: Color get() = c.background
    val backgroundColor: Color get() = c.background
    val surface: Color get() = c.surface
    @get:JvmName("Surface") val Surface: Color get() = c.surface
    @get:JvmName("Card") val Card: Color get() = c.surface
    val cardBackground: Color get() = c.surface
    @get:JvmName("CardBackground") val CardBackground: Color get() = c.surface
    @get:JvmName("PanelBackground") val PanelBackground: Color get() = c.surface
    @get:JvmName("ButtonSecondary") val ButtonSecondary: Color get() = c.surfaceVariant
    val track: Color get() = c.surfaceVariant
    val trackOff: Color get() = c.surfaceVariant
    val secondaryContainer: Color get() = c.accent.copy(alpha = 0.16f)
    val border: Color get() = c.border
    @get:JvmName("CardBorder") val CardBorder: Color get() = c.border
    val dividerColor: Color get() = c.border
    val outline: Color get() = c.border
    @get:JvmName("Outline") val Outline: Color get() = c.border
    val textPrimary: Color get() = c.textPrimary
    @get:JvmName("TextPrimary") val TextPrimary: Color get() = c.textPrimary
    val textColor: Color get() = c.textPrimary
    val primaryText: Color get() = c.textPrimary
    val primaryTextColor: Color get() = c.textPrimary
    val onSurface: Color get() = c.textPrimary
    @get:JvmName("CodeText") val CodeText: Color get() = c.textPrimary
    val textSecondary: Color get() = c.textSecondary
    @get:JvmName("TextSecondary") val TextSecondary: Color get() = c.textSecondary
    val secondaryText: Color get() = c.textSecondary
    val secondaryTextColor: Color get() = c.textSecondary
    val editIconTint: Color get() = c.textSecondary
    val cancel: Color get() = c.textSecondary
    val textMuted: Color get() = c.textMuted
    @get:JvmName("TextMuted") val TextMuted: Color get() = c.textMuted
    val muted: Color get() = c.textMuted
    val textHint: Color get() = c.textMuted
    val hintText: Color get() = c.textMuted
    val textTertiary: Color get() = c.textMuted
    val subtleText: Color get() = c.textMuted
    val disabled: Color get() = c.textMuted
    val success: Color get() = c.success
    val warning: Color get() = c.warning
    val danger: Color get() = c.error
    val error: Color get() = c.error
    @get:JvmName("Error") val Error: Color get() = c.error
    val errorColor: Color get() = c.error
    val errorText: Color get() = c.error
    val deleteIconTint: Color get() = c.error
    @JvmStatic val activeColor: Color @JvmName("getActiveColor") get() = c.accent
    @JvmStatic val inactiveColor: Color @JvmName("getInactiveColor") get() = c.textMuted
    @JvmStatic val tintColor: Color @JvmName("getTintColor") get() = c.textSecondary
    @JvmStatic val iconColor: Color @JvmName("getIconColor") get() = c.textSecondary
    @JvmStatic val onSurfaceColor: Color @JvmName("getOnSurfaceColor") get() = c.textPrimary

    // Provider avatars: eight hues that stay apart in both themes.
    val accentFirst = Color(0xFF3D7EEA)
    val accentSecond = Color(0xFF36A97C)
    val accentThird = Color(0xFFE0713A)
    val accentFourth = Color(0xFF9B6BE8)
    val accentFifth = Color(0xFFD64F7A)
    val accentSixth = Color(0xFF2AA7B8)
    val accentSeventh = Color(0xFFC9A227)
    val accentEighth = Color(0xFF6B7FA3)

    // Gamepad: button groups in distinct hues, pads and labels from the theme.
    val colorL: Color get() = c.tertiary
    val colorA: Color get() = c.success
    val colorC: Color get() = c.error
    val colorX: Color get() = c.info
    val colorArrow: Color get() = c.textSecondary
    val colorSelect: Color get() = c.textSecondary
    val colorTitle: Color get() = c.textPrimary
    val colorSelectedText: Color get() = c.textPrimary
    val colorHighlight: Color get() = c.warning
    val colorPressed: Color get() = c.accent
    val colorDpad: Color get() = c.surfaceVariant
    val colorBorder: Color get() = c.border

    // Shapes.
    val shapeSmall = RoundedCornerShape(8.dp)
    val shapeMedium = RoundedCornerShape(12.dp)
    val shapeLarge = RoundedCornerShape(16.dp)
    val shape = RoundedCornerShape(10.dp)
    val cardShape = RoundedCornerShape(14.dp)
    val cornerShape = RoundedCornerShape(12.dp)
    val buttonShape = RoundedCornerShape(10.dp)
    val inputShape = RoundedCornerShape(10.dp)
    val rowShape = RoundedCornerShape(10.dp)
    val iconShape = RoundedCornerShape(8.dp)
    val shapeArrow = RoundedCornerShape(12.dp)
    val panelShape = RoundedCornerShape(16.dp)
    val dialogShape = RoundedCornerShape(20.dp)
    val chipShape = RoundedCornerShape(50)
    val trackShape = RoundedCornerShape(50)
    fun shape() = shape
    fun cardShape() = cardShape
    fun cornerShape() = cornerShape

    val fontFamily = FontFamily.SansSerif
}
