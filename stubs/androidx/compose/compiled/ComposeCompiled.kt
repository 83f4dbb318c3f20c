// Stands in for Compose's compiled (mangled) names that Java source can't call: the Compose
// compiler names functions with inline-class parameters `Icon-ww6aTOc`, `size-3ABfNKs`, ..., and a
// '-' is no Java identifier. The Java files (Compose output turned back into Java) call them as
// `IconKt.Icon_ww6aTOc(...)`; they import these holders instead of the Compose classes, and each
// name here hands on to the real Compose call. A @Composable here takes the real function's
// parameters, so the compiler adds the same composer, changed and default arguments the callers
// pass.
@file:JvmName("ComposeCompiled")

package androidx.compose.compiled

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset as RealOffset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType as RealHapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow as RealTextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.foundation.layout.Arrangement as RealArrangement
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults as RealButtonDefaults

/** androidx.compose.material3.IconKt */
object IconKt {
    @JvmStatic
    @JvmName("Icon_ww6aTOc")
    @Composable
    fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
        androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)

    @JvmStatic
    @JvmName("Icon_ww6aTOc_3")
    @Composable
    fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
        androidx.compose.material3.Icon(painter, contentDescription, modifier, tint)
}

/** androidx.compose.material3.TextKt */
object TextKt {
    @JvmStatic
    @JvmName("Text__4IGK_g")
    @Composable
    fun Text(
        text: String,
        modifier: Modifier = Modifier,
        color: Color = Color.Unspecified,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontStyle: FontStyle? = null,
        fontWeight: FontWeight? = null,
        fontFamily: FontFamily? = null,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        textDecoration: TextDecoration? = null,
        textAlign: TextAlign? = null,
        lineHeight: TextUnit = TextUnit.Unspecified,
        overflow: RealTextOverflow = RealTextOverflow.Clip,
        softWrap: Boolean = true,
        maxLines: Int = Int.MAX_VALUE,
        minLines: Int = 1,
        onTextLayout: ((TextLayoutResult) -> Unit)? = null,
        style: TextStyle = LocalTextStyle.current,
    ) = androidx.compose.material3.Text(
        text = text, modifier = modifier, color = color, fontSize = fontSize, fontStyle = fontStyle,
        fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = letterSpacing,
        textDecoration = textDecoration, textAlign = textAlign, lineHeight = lineHeight, overflow = overflow,
        softWrap = softWrap, maxLines = maxLines, minLines = minLines, onTextLayout = onTextLayout, style = style,
    )
}

/** androidx.compose.foundation.layout.SizeKt */
object SizeKt {
    @JvmStatic
    @JvmName("size_3ABfNKs")
    fun size(modifier: Modifier, size: Dp): Modifier = modifier.size(size)
}

/** androidx.compose.material3.ProgressIndicatorKt */
object ProgressIndicatorKt {
    @JvmStatic
    @JvmName("CircularProgressIndicator_LxG7B9w")
    @Composable
    fun CircularProgressIndicator(
        modifier: Modifier = Modifier,
        color: Color = ProgressIndicatorDefaults.circularColor,
        strokeWidth: Dp = ProgressIndicatorDefaults.CircularStrokeWidth,
        trackColor: Color = ProgressIndicatorDefaults.circularIndeterminateTrackColor,
        strokeCap: StrokeCap = ProgressIndicatorDefaults.CircularIndeterminateStrokeCap,
    ) = androidx.compose.material3.CircularProgressIndicator(modifier, color, strokeWidth, trackColor, strokeCap)
}

/** androidx.compose.foundation.ImageKt */
object ImageKt {
    @JvmStatic
    @JvmName("Image_5h_nEew")
    @Composable
    fun Image(
        bitmap: ImageBitmap,
        contentDescription: String?,
        modifier: Modifier = Modifier,
        alignment: Alignment = Alignment.Center,
        contentScale: ContentScale = ContentScale.Fit,
        alpha: Float = DefaultAlpha,
        colorFilter: ColorFilter? = null,
        filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
    ) = androidx.compose.foundation.Image(bitmap, contentDescription, modifier, alignment, contentScale, alpha, colorFilter, filterQuality)
}

/** androidx.compose.material3.ButtonDefaults, called as ButtonDefaults.INSTANCE.buttonColors_ro_MJ88 */
object ButtonDefaults {
    @JvmName("buttonColors_ro_MJ88")
    @Composable
    fun buttonColors(
        containerColor: Color = Color.Unspecified,
        contentColor: Color = Color.Unspecified,
        disabledContainerColor: Color = Color.Unspecified,
        disabledContentColor: Color = Color.Unspecified,
    ): ButtonColors = RealButtonDefaults.buttonColors(containerColor, contentColor, disabledContainerColor, disabledContentColor)
}

/** androidx.compose.foundation.layout.Arrangement, called as Arrangement.INSTANCE.spacedBy_D5KLDUw */
object Arrangement {
    @JvmName("spacedBy_D5KLDUw")
    fun spacedBy(space: Dp, alignment: Alignment.Horizontal): RealArrangement.Horizontal =
        RealArrangement.spacedBy(space, alignment)
}

/** androidx.compose.ui.text.style.TextOverflow, called as TextOverflow.Companion.getEllipsis_gIe3tQ8() */
class TextOverflow private constructor() {
    companion object {
        @JvmName("getEllipsis_gIe3tQ8")
        fun ellipsis(): RealTextOverflow = RealTextOverflow.Ellipsis
    }
}

/** androidx.compose.ui.hapticfeedback.HapticFeedbackType, called as HapticFeedbackType.Companion.getLongPress_5zf0vsI() */
class HapticFeedbackType private constructor() {
    companion object {
        @JvmName("getLongPress_5zf0vsI")
        fun longPress(): RealHapticFeedbackType = RealHapticFeedbackType.LongPress

        /** HapticFeedback.performHapticFeedback-CdsT49E */
        @JvmStatic
        @JvmName("performHapticFeedback_CdsT49E")
        fun performHapticFeedback(haptics: HapticFeedback, type: RealHapticFeedbackType) = haptics.performHapticFeedback(type)
    }
}

/** androidx.compose.ui.geometry.Offset, called as Offset.box_impl(...) and Offset.Companion.getZero_F1C5BW0() */
class Offset private constructor() {
    companion object {
        @JvmName("getZero_F1C5BW0")
        fun zero(): RealOffset = RealOffset.Zero

        /** The boxed Offset, as a MutableState or a Map holds it. */
        @JvmStatic
        @JvmName("box_impl")
        fun box(offset: RealOffset): Any = offset
    }
}
