package app.store

import android.content.Context
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import app.hid.UiActionHandler
import app.text.AppColors
import app.text.ComposeHelpers
import app.ui.compose.ViewHelpers
import kotlin.jvm.functions.Function2

/**
 * Dialog content for editing a skill's name, prompt and body. All three fields are disabled while
 * isSaving is true. Saving and dismissing go through saveAction and dismissAction.
 */
class SkillEditDialog(
    val context: Context,
    val nameState: MutableState<String>,
    val isSaving: MutableState<Boolean>,
    val promptState: MutableState<String>,
    val bodyState: MutableState<String>,
    val dismissAction: () -> Unit,
    val saveAction: () -> Unit
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // When no argument changed and skipping is allowed, the previous output is kept.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(6408079, changed, -1, "com.belvidex.phone.store.SkillEditDialog.<anonymous> (SkillDialogs.kt:73)")
            }
            val companion = Modifier.Companion
            // Vertical scroll lets the whole form move when the body field grows taller than the
            // space available. The 24dp padding applies only horizontally.
            val scrollModifier = ScrollKt.`verticalScroll$default`(PaddingKt.`padding_VpY3zN4$default`(companion, Dp.constructor_impl(24f), 0.0f, 2, null), ScrollKt.rememberScrollState(0, composer, 0, 1), false, null, false, 14, null)
            val cornerSize = 20f
            // Clip, background and border share one corner radius, and the clip comes first. This
            // keeps the surface colour from showing past the rounded border.
            val columnModifier = ViewHelpers.padAndStartGroup(cornerSize, ViewHelpers.roundedBorder(cornerSize, BackgroundKt.`background_bw27NRU$default`(ViewHelpers.clipRounded(scrollModifier, cornerSize), AppColors.surface(), null, 2, null), Dp.constructor_impl(1f), AppColors.border()), composer, -483455358)
            val arrangement = Arrangement
            val top = arrangement.Top
            val alignmentCompanion = Alignment.Companion
            val columnPolicy = androidx.compose.animation.a_2.m(alignmentCompanion, top, composer, 0, -1323940314)
            val columnKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val columnLocals = composer.currentCompositionLocalMap
            val nodeCompanion = ComposeUiNode.Companion
            val columnConstructor = nodeCompanion.Constructor
            val columnContent = LayoutKt.modifierMaterializerOf(columnModifier)
            // Node creation needs a matching applier. With any other applier this fails before a
            // node is created.
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // A layout node is created only on first insertion. Later compositions reuse the
            // existing node.
            if (composer.inserting) {
                composer.createNode(columnConstructor)
            } else {
                composer.useNode()
            }
            val columnUpdater = Updater.constructor_impl(composer)
            val setColumnKeyHash = ComposeHelpers.setMeasurePolicyAndLocals(nodeCompanion, columnUpdater, columnPolicy, columnUpdater, columnLocals)
            // The key hash is written on insertion. After that it is written only when it differs
            // from the stored value.
            if (columnUpdater.inserting || columnUpdater.rememberedValue() != columnKeyHash) {
                ComposeHelpers.updateAndApply(columnKeyHash, columnUpdater, columnKeyHash, setColumnKeyHash)
            }
            ComposeHelpers.invokeSkippableLayout(0, columnContent, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            val columnScopeInstance = ColumnScopeInstance.INSTANCE
            val centerVertically = alignmentCompanion.CenterVertically
            composer.startReplaceableGroup(693286680)
            // Header row, with the title and the dismiss button centred vertically.
            val headerPolicy = androidx.compose.animation.a_2.l(arrangement, centerVertically, composer, 48, -1323940314)
            val headerKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val headerLocals = composer.currentCompositionLocalMap
            val headerConstructor = nodeCompanion.Constructor
            val headerContent = LayoutKt.modifierMaterializerOf(companion)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(headerConstructor)
            } else {
                composer.useNode()
            }
            val headerUpdater = Updater.constructor_impl(composer)
            val setHeaderKeyHash = ComposeHelpers.setMeasurePolicyAndLocals(nodeCompanion, headerUpdater, headerPolicy, headerUpdater, headerLocals)
            if (headerUpdater.inserting || headerUpdater.rememberedValue() != headerKeyHash) {
                ComposeHelpers.updateAndApply(headerKeyHash, headerUpdater, headerKeyHash, setHeaderKeyHash)
            }
            ComposeHelpers.invokeSkippableLayout(0, headerContent, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            val rowScopeInstance = RowScopeInstance.INSTANCE
            val title = StringResources_androidKt.stringResource(2131625808, composer, 0)
            val titleColor = AppColors.textPrimary()
            val titleSize = TextUnitKt.getSp(16)
            val bold = FontWeight.Bold
            // Weight 1 gives the title all the width that is left over. This pushes the dismiss
            // button to the end of the row.
            TextKt.Text__4IGK_g(title, RowScope.`weight$default`(rowScopeInstance, companion, 1.0f, false, 2, null), titleColor, titleSize, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131024)
            ButtonKt.TextButton(dismissAction, null, false, null, null, null, null, null, null, ChatComposables.dismissButtonContent, composer, 805306368, 510)
            androidx.compose.material.a_2.u(composer)
            ViewHelpers.spacerHeight(14f, companion, composer, 6)
            val nameValue = nameState.value
            val nameModifier = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
            // Editing is disabled while a save runs, so the entered values stay fixed until it
            // finishes.
            val nameEnabled = !isSaving.value
            val nameStyle = TextStyle(AppColors.textPrimary(), TextUnitKt.getSp(14), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null)
            val nameColors = OutlinedTextFieldDefaults.colors_0hiis_0(AppColors.textPrimary(), AppColors.textPrimary(), AppColors.textSecondary(), 0L, 0L, 0L, 0L, 0L, AppColors.accent(), 0L, null, AppColors.accent(), AppColors.border(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, composer, 0, 0, 0, 0, 3072, 2147477240, 4095)
            // The change callback is built once, on first composition. The same instance is reused
            // after that.
            composer.startReplaceableGroup(18370031)
            var nameChange = composer.rememberedValue()
            if (nameChange == Composer.Empty) {
                nameChange = GroupEditState(22, nameState)
                composer.updateRememberedValue(nameChange)
            }
            val onNameChange = nameChange as (String) -> Unit
            composer.endReplaceableGroup()
            // The name field is single-line and shows supporting text below it.
            OutlinedTextFieldKt.OutlinedTextField(nameValue, onNameChange, nameModifier, nameEnabled, false, nameStyle, ChatComposables.nameLabel, ChatComposables.namePlaceholder, null, null, null, null, ChatComposables.nameSupportingText, false, null, null, null, true, 0, 0, null, null, nameColors, composer, 14156208, 12583296, 0, 4058896)
            ViewHelpers.spacerHeight(12f, companion, composer, 6)
            val promptValue = promptState.value
            val promptModifier = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
            val promptEnabled = !isSaving.value
            val promptStyle = TextStyle(AppColors.textPrimary(), TextUnitKt.getSp(14), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null)
            val promptColors = OutlinedTextFieldDefaults.colors_0hiis_0(AppColors.textPrimary(), AppColors.textPrimary(), AppColors.textSecondary(), 0L, 0L, 0L, 0L, 0L, AppColors.accent(), 0L, null, AppColors.accent(), AppColors.border(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, composer, 0, 0, 0, 0, 3072, 2147477240, 4095)
            composer.startReplaceableGroup(18407765)
            var promptChange = composer.rememberedValue()
            if (promptChange == Composer.Empty) {
                promptChange = GroupEditState(23, promptState)
                composer.updateRememberedValue(promptChange)
            }
            val onPromptChange = promptChange as (String) -> Unit
            composer.endReplaceableGroup()
            // The prompt field is single-line too, but it has no supporting text.
            OutlinedTextFieldKt.OutlinedTextField(promptValue, onPromptChange, promptModifier, promptEnabled, false, promptStyle, ChatComposables.promptLabel, ChatComposables.promptPlaceholder, null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, promptColors, composer, 14156208, 12582912, 0, 4062992)
            ViewHelpers.spacerHeight(12f, companion, composer, 6)
            val bodyValue = bodyState.value
            // The body field is at least 180dp tall and grows with its content.
            val bodyModifier = SizeKt.`heightIn_VpY3zN4$default`(SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null), Dp.constructor_impl(180f), 0.0f, 2, null)
            val bodyEnabled = !isSaving.value
            // An 18sp line height on 13sp text spaces out the lines of the multi-line body.
            val bodyStyle = TextStyle(AppColors.textPrimary(), TextUnitKt.getSp(13), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(18), null, null, null, 0, 0, null, 16646140, null)
            val bodyColors = OutlinedTextFieldDefaults.colors_0hiis_0(AppColors.textPrimary(), AppColors.textPrimary(), AppColors.textSecondary(), 0L, 0L, 0L, 0L, 0L, AppColors.accent(), 0L, null, AppColors.accent(), AppColors.border(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, composer, 0, 0, 0, 0, 3072, 2147477240, 4095)
            composer.startReplaceableGroup(18440575)
            var bodyChange = composer.rememberedValue()
            if (bodyChange == Composer.Empty) {
                bodyChange = GroupEditState(24, bodyState)
                composer.updateRememberedValue(bodyChange)
            }
            val onBodyChange = bodyChange as (String) -> Unit
            composer.endReplaceableGroup()
            // Only the body field allows multiple lines.
            OutlinedTextFieldKt.OutlinedTextField(bodyValue, onBodyChange, bodyModifier, bodyEnabled, false, bodyStyle, ChatComposables.bodyLabel, ChatComposables.bodyPlaceholder, null, null, null, null, null, false, null, null, null, false, 0, 0, null, null, bodyColors, composer, 14156208, 12582912, 0, 4062992)
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(companion, Dp.constructor_impl(6f)), composer, 6)
            // A small 11sp hint in the secondary colour, placed below the body field.
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131625800, arrayOf<Any>(100000), composer, 0), null, AppColors.textSecondary(), TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
            ViewHelpers.spacerHeight(18f, companion, composer, 6)
            val buttonRowModifier = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
            val end = arrangement.End
            composer.startReplaceableGroup(693286680)
            // Buttons are packed at the end of the row, so the save button sits on the right.
            val buttonRowPolicy = androidx.compose.material.a_2.h(alignmentCompanion, end, composer, 6, -1323940314)
            val buttonRowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val buttonRowLocals = composer.currentCompositionLocalMap
            val buttonRowConstructor = nodeCompanion.Constructor
            val buttonRowContent = LayoutKt.modifierMaterializerOf(buttonRowModifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(buttonRowConstructor)
            } else {
                composer.useNode()
            }
            val buttonRowUpdater = Updater.constructor_impl(composer)
            val setButtonRowKeyHash = ComposeHelpers.setMeasurePolicyAndLocals(nodeCompanion, buttonRowUpdater, buttonRowPolicy, buttonRowUpdater, buttonRowLocals)
            if (buttonRowUpdater.inserting || buttonRowUpdater.rememberedValue() != buttonRowKeyHash) {
                ComposeHelpers.updateAndApply(buttonRowKeyHash, buttonRowUpdater, buttonRowKeyHash, setButtonRowKeyHash)
            }
            ComposeHelpers.invokeSkippableLayout(0, buttonRowContent, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 2058660585)
            composer.startReplaceableGroup(1000485467)
            // The save handler is rebuilt only when context, saveAction or dismissAction change.
            // Otherwise the remembered handler is reused.
            val contextChanged = composer.changedInstance(context)
            val inputsChanged = composer.changed(saveAction) or contextChanged or composer.changed(dismissAction)
            var saveHandler = composer.rememberedValue()
            if (inputsChanged || saveHandler == Composer.Empty) {
                saveHandler = UiActionHandler(context, isSaving, nameState, promptState, bodyState, saveAction, dismissAction)
                composer.updateRememberedValue(saveHandler)
            }
            val onSave = saveHandler as () -> Unit
            composer.endReplaceableGroup()
            // Save is enabled only when no save is running and the name has at least one
            // non-whitespace character. A name of only spaces counts as blank.
            ButtonKt.Button(onSave, null, !isSaving.value && !nameState.value.isBlank(), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12f)), ButtonDefaults.buttonColors_ro_MJ88(AppColors.accent(), AppColors.onAccent(), 0L, 0L, composer, ButtonDefaults.`$stable` shl 12, 12), null, null, null, null, ChatComposables.saveButtonContent, composer, 805306368, 482)
            if (androidx.compose.material.a_2.y(composer)) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
