package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.PagerKt
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import app.brew.ApkInfo
import app.cache.Dispatcher
import app.navigation.FloatRounding
import app.text.AppColors
import app.text.ComposeHelpers

class ScreenshotViewer(private val content: () -> Unit, private val pagerState: PagerState, private val screenshots: ApkInfo, private val onBack: Dispatcher, private val context: Context) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, intValue: Int) {
        // The whole viewer is skipped only when no inputs changed and the composer is skipping.
        if ((intValue and 3) != 2 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1212734292, intValue, -1, "com.belvidex.phone.store.ScreenshotViewerDialog.<anonymous> (DetailScreenshots.kt:112)")
            }
            // content is both the back-press handler and the back arrow's click action, so both
            // paths call the same callback.
            FloatRounding.handleBack(false, content, composer, 0, 1)
            // An alpha of 0.96 leaves the backdrop almost opaque behind the screenshots.
            val background = Modifier.fillMaxSize().background(AppColors.surfaceColor().copy(alpha = 0.96f))
            val center = Alignment.Center
            composer.startReplaceableGroup(733328855)
            val rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(center, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val factory: () -> ComposeUiNode = ComposeUiNode.Constructor
            val f = LayoutKt.modifierMaterializerOf(background)
            if (composer.applier !is Applier) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(factory) else composer.useNode()
            val composer1: Composer = Updater.constructor_impl(composer)
            val e = ComposeHelpers.setNodeUpdaters(ComposeUiNode.Companion, composer1, rememberBoxMeasurePolicy, composer1, currentCompositionLocalMap)
            if (composer1.inserting || composer1.rememberedValue() != compositeKeyHash) ComposeHelpers.updateAndApply(compositeKeyHash, composer1, compositeKeyHash, e)
            ComposeHelpers.invokeSkippableLayout(0, f, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            val scope: BoxScope = BoxScopeInstance.INSTANCE
            val modifier = Modifier.fillMaxSize()
            // Page content is wrapped with a fixed key, so each page's composition is kept across
            // recompositions of this dialog.
            val lambda = ComposableLambdaKt.composableLambda(composer, 407243267, true, ScreenshotPageContent(screenshots, onBack, context))
            androidx.compose.foundation.pager.PagerKt.HorizontalPager_xYaah8o(pagerState, modifier, null, null, 0, 0.0f, null, null, false, false, null, null, lambda, composer, 48, 384, 4092)
            // The counter is 1-based: page index 0 of 5 screenshots shows "1/5".
            val text = (pagerState.currentPage + 1).toString() + "/" + screenshots.count()
            val textColor = AppColors.textColor()
            val sp = androidx.compose.ui.unit.TextUnitKt.getSp(11)
            val fontWeight = FontWeight.SemiBold
            // BoxScope alignment pins the counter top-right, and statusBarsPadding keeps it below
            // the system bar.
            val align = with(scope) { Modifier.align(Alignment.TopEnd) }
            val statusBarsPadding = align.statusBarsPadding()
            // This padding is added after the status bar inset, so the counter sits 12dp below the
            // bar and 14dp from the edge.
            val horizontalPadding = statusBarsPadding.padding(top = Dp(12.0f), end = Dp(14.0f))
            val cornerShape = AppColors.cornerShape
            // Clip comes before background so the fill follows the corner shape. The border is
            // drawn on the same shape, and the 9dp by 5dp padding sits inside it.
            androidx.compose.material3.TextKt.Text__4IGK_g(text, horizontalPadding.clip(cornerShape).background(AppColors.surfaceColor().copy(alpha = 0.76f)).border(Dp(1.0f), AppColors.borderColor().copy(alpha = 0.58f), cornerShape).padding(horizontal = Dp(9.0f), vertical = Dp(5.0f)), textColor, sp, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131024)
            val arrowBack = Icons.AutoMirrored.Outlined.ArrowBack
            val textColor2 = AppColors.textColor()
            val align2 = with(scope) { Modifier.align(Alignment.TopStart) }
            val statusBarsPadding2 = align2.statusBarsPadding()
            val lineHeight = Dp(9.0f)
            // clickable is placed before the inner padding, so the whole 38dp circle responds. 7dp
            // padding on each side leaves a 24dp icon.
            IconKt.Icon_ww6aTOc(arrowBack, null, statusBarsPadding2.padding(start = Dp(10.0f), top = lineHeight).size(Dp(38.0f)).clip(AppColors.buttonShape).background(AppColors.surfaceColor().copy(alpha = 0.76f)).clickable(onClick = content).padding(Dp(7.0f)), textColor2, composer, 48, 0)
            if (androidx.compose.animation.a_2.D(composer)) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
