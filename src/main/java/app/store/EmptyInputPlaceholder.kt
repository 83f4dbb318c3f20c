package app.store

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.TextUnitKt
import app.cyclone.R
import app.ffmpeg.ShellSession
import app.text.AppColors
import app.text.ComposeHelpers

class EmptyInputPlaceholder(private val model: ShellSession?, private val textState: MutableState<String>, private val flagState: MutableState<Boolean>) : ((Composer, Int) -> Unit, Composer, Int) -> Unit {
    override fun invoke(inner: (Composer, Int) -> Unit, composer: Composer, intValue: Int) {
        // When bits 6 are unset, this records whether inner changed (4) or not (2) before the skip
        // check.
        val i = if ((intValue and 6) == 0) intValue or if (composer.changedInstance(inner)) 4 else 2 else intValue
        // The body is skipped only when inner is unchanged and the composer allows skipping;
        // otherwise the placeholder is rebuilt.
        if ((i and 0x13) != 18 || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1049850306, i, -1, "com.belvidex.phone.store.ChatModule.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1947)")
            }
            val modifier = Modifier.fillMaxWidth()
            val center = Alignment.CenterStart
            composer.startReplaceableGroup(733328855)
            val rememberBoxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(center, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val factory: () -> ComposeUiNode = ComposeUiNode.Constructor
            val f = LayoutKt.modifierMaterializerOf(modifier)
            if (composer.applier !is Applier) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(factory) else composer.useNode()
            val composer1: Composer = Updater.constructor_impl(composer)
            val e1 = ComposeHelpers.setNodeUpdaters(ComposeUiNode.Companion, composer1, rememberBoxMeasurePolicy, composer1, currentCompositionLocalMap)
            // The composite key hash is written only on insert or when it differs from the
            // remembered value, so recompositions with the same key do no extra work.
            if (composer1.inserting || composer1.rememberedValue() != compositeKeyHash) ComposeHelpers.updateAndApply(compositeKeyHash, composer1, compositeKeyHash, e1)
            ComposeHelpers.invokeSkippableLayout(0, f, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            val scope = BoxScopeInstance.INSTANCE
            // This group is closed right after the conditional text, so the empty and non-empty
            // cases keep the same group structure.
            composer.startReplaceableGroup(-1016161576)
            // The placeholder shows only while the input is empty; once text is typed, the box
            // stays but draws nothing.
            if (textState.value.length == 0) {
                val s: String
                // The quick hint with the model name needs both the flag and a model. A null model
                // falls back to the generic hint even when the flag is set.
                if (flagState.value && model != null) {
                    // Each branch has its own group key, so switching hints replaces the group
                    // instead of reusing the other branch's slots.
                    composer.startReplaceableGroup(-1436045272)
                    s = androidx.compose.ui.res.StringResources_androidKt.stringResource(R.string.chat_input_quick_hint, arrayOf(model.name), composer, 0)
                    composer.endReplaceableGroup()
                } else {
                    s = ComposeHelpers.stringResourceInGroup(composer, -1435896255, R.string.chat_input_hint, composer, 0)
                }
                androidx.compose.material3.TextKt.Text__4IGK_g(s, null as Modifier?, AppColors.hintColor(), androidx.compose.ui.unit.TextUnitKt.getSp(18), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
            }
            composer.endReplaceableGroup()
            if (androidx.compose.animation.a_2.B(composer, i and 0xe, inner)) ComposerKt.traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
