package app.store

import android.content.Context
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.FlowLayoutKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonKt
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
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import app.agent.AgentInfo
import app.backpress.ActivityLauncher
import app.bluetooth.AgentFileTask
import app.glasses2.PermissionRequestTask
import app.dialogs.AgentMenuAction
import app.text.AppColors
import app.text.ComposeHelpers
import app.ui.compose.ViewHelpers
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Content of the AIUI management page: a title row with a close button, the
 * primary action button, an optional error message and the scrollable list of
 * agents, each with its row of action buttons.
 */
class AiuiManagePageContent(
    val launcher: ActivityLauncher,
    val onBack: Function0<Unit>,
    val errorMessage: MutableState<String?>,
    val items: MutableState<List<AgentInfo>>,
    val dateFormat: SimpleDateFormat,
    val repository: kotlinx.coroutines.CoroutineScope,
    val context: Context,
    val application: LabApplication,
    val selectedItem: MutableState<AgentInfo?>,
    val deleteTarget: MutableState<AgentInfo?>,
    val dialogState: MutableState<Boolean>,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer: Composer = p1 as Composer
        val changed: Int = (p2 as Number).toInt()
        // The body runs when the low two bits of changed are not 2 or the composer is not
        // skipping. When they are 2 and it is skipping, nothing this lambda reads has changed, so
        // the else branch keeps the previous output.
        if (((changed and 3) != 2) || !composer.skipping) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -1639366962, changed, -1,
                    "com.belvidex.phone.store.AiuiManagePage.<anonymous> (AiuiManagePage.kt:109)"
                )
            }
            val modifierCompanion: Modifier.Companion = Modifier
            // Full-size page background with padding 20; the helper also opens the column's group.
            val rootModifier: Modifier = ViewHelpers.withPadding(
                20,
                BackgroundKt.`background_bw27NRU$default`(
                    SizeKt.`fillMaxSize$default`(modifierCompanion, 0.0f, 1, null), AppColors.background(), null, 2, null
                ),
                composer, -483455358
            )
            val arrangement: Arrangement = Arrangement
            val top: Arrangement.Vertical = arrangement.Top
            val alignment: Alignment.Companion = Alignment
            val columnPolicy: MeasurePolicy = androidx.compose.animation.a_2.m(alignment, top, composer, 0, -1323940314)
            val currentCompositeKeyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.Companion
            val constructor = nodeCompanion.Constructor
            val materializer = LayoutKt.modifierMaterializerOf(rootModifier)
            // invalidApplier throws when the composer is not driving a UI node tree. Node creation
            // below must not run in that case.
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // A node is created on first insertion and reused on later recompositions, so its
            // state survives recomposition.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updater: Composer = Updater.constructor_impl(composer)
            val setHash = ComposeHelpers.setNodeUpdaters(nodeCompanion, updater, columnPolicy, updater, localMap)
            // The composite key hash is written only on insertion or when it differs from the
            // remembered one. This avoids reapplying it on every pass.
            if (updater.inserting || updater.rememberedValue() != currentCompositeKeyHash) {
                ComposeHelpers.updateAndApply(currentCompositeKeyHash, updater, currentCompositeKeyHash, setHash)
            }
            ComposeHelpers.materializeNode(
                0, materializer, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer,
                2058660585
            )
            val columnScope: ColumnScope = ColumnScopeInstance
            val centerVertically: Alignment.Vertical = alignment.CenterVertically
            // Title row
            composer.startReplaceableGroup(693286680)
            val rowPolicy: MeasurePolicy =
                androidx.compose.animation.a_2.l(arrangement, centerVertically, composer, 48, -1323940314)
            val rowKeyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val rowLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val rowConstructor = nodeCompanion.Constructor
            val rowMaterializer = LayoutKt.modifierMaterializerOf(modifierCompanion)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(rowConstructor)
            } else {
                composer.useNode()
            }
            val rowUpdater: Composer = Updater.constructor_impl(composer)
            val rowSetHash = ComposeHelpers.setNodeUpdaters(nodeCompanion, rowUpdater, rowPolicy, rowUpdater, rowLocalMap)
            if (rowUpdater.inserting || rowUpdater.rememberedValue() != rowKeyHash) {
                ComposeHelpers.updateAndApply(rowKeyHash, rowUpdater, rowKeyHash, rowSetHash)
            }
            ComposeHelpers.materializeNode(
                0, rowMaterializer, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer,
                2058660585
            )
            val rowScope: RowScope = RowScopeInstance
            val title: String = StringResources_androidKt.stringResource(R.string.aiui_manage_title, composer, 0)
            val titleColor: Long = AppColors.textPrimary()
            val sp: Long = TextUnitKt.getSp(18)
            val bold: FontWeight = FontWeight.Bold
            TextKt.Text__4IGK_g(
                title, RowScope.`weight$default`(rowScope, modifierCompanion, 1.0f, false, 2, null), titleColor, sp, null,
                bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131024
            )
            // The close content comes from a shared holder, so the same instance is passed each
            // time and TextButton can skip.
            val closeContent = ScreenLambdaHolder.closeButtonContent
            ButtonKt.TextButton(onBack, null, false, null, null, null, null, null, null, closeContent, composer, 805306368, 510)
            // Closes the title row
            androidx.compose.material.a_2.u(composer)
            // The value 12 is shared by the gap below the title, the primary button corner radius,
            // the gap above the list, and the card clip and border radius. Changing it moves all
            // of them together.
            val spacing = 12f
            ViewHelpers.spacerHeight(spacing, modifierCompanion, composer, 6)
            val error = errorMessage
            // The primary button is disabled while an error message is shown. Every action chip
            // below uses the same test, so clearing errorMessage re-enables them all on the next
            // recomposition.
            val noError: Boolean = error.value == null
            val shape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(spacing))
            val colors: ButtonColors = ButtonDefaults.buttonColors_ro_MJ88(
                AppColors.accent(), AppColors.background(), 0L, 0L, composer, ButtonDefaults.`$stable` shl 12, 12
            )
            val fullWidth: Modifier = SizeKt.`fillMaxWidth$default`(modifierCompanion, 0.0f, 1, null)
            composer.startReplaceableGroup(2053760737)
            val launcherChanged: Boolean = composer.changedInstance(launcher)
            var launchAction: Any? = composer.rememberedValue()
            // The launch action is remembered, so Button gets the same instance and can skip. It
            // is recreated only when the launcher instance changes.
            if (launcherChanged || launchAction == Composer.Empty) {
                launchAction = PermissionRequestTask(launcher, 1)
                composer.updateRememberedValue(launchAction)
            }
            val onLaunch = launchAction as Function0<Unit>
            composer.endReplaceableGroup()
            ButtonKt.Button(
                onLaunch, fullWidth, noError, shape, colors, null, null, null, null,
                ScreenLambdaHolder.primaryButtonContent, composer, 805306416, 480
            )
            val errorText: String? = error.value
            composer.startReplaceableGroup(2053774839)
            if (errorText != null) {
                // The 6dp gap and the error text are emitted only when an error is present, inside
                // their own group. Showing or hiding the error does not shift the slots that
                // follow.
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(modifierCompanion, Dp.constructor_impl(6f)), composer, 6)
                TextKt.Text__4IGK_g(
                    errorText, null, AppColors.textSecondary(), TextUnitKt.getSp(12), null, null, null, 0L, null, null, 0L,
                    0, false, 0, 0, null, null, composer, 3072, 0, 131058
                )
            }
            composer.endReplaceableGroup()
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(modifierCompanion, Dp.constructor_impl(spacing)), composer, 6)
            val itemsState = items
            // An empty list shows a message 40dp below the button instead of the scrolling column.
            // The two branches use different group keys so their slots are never mixed.
            if (itemsState.value.isEmpty()) {
                composer.startReplaceableGroup(-757279807)
                val emptyText: String =
                    StringResources_androidKt.stringResource(R.string.aiui_manage_no_files, composer, 0)
                val emptyColor: Long = AppColors.textSecondary()
                val emptySize: Long = TextUnitKt.getSp(13)
                TextKt.Text__4IGK_g(
                    emptyText,
                    PaddingKt.`padding_qDBjuR0$default`(
                        modifierCompanion, 0.0f, Dp.constructor_impl(40f), 0.0f, 0.0f, 13, null
                    ),
                    emptyColor, emptySize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                    3120, 0, 131056
                )
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(-756829687)
                // A weight of 1 gives the scrolling column only the height left after the header,
                // button and error text. The header stays fixed while the list scrolls.
                val listModifier: Modifier = ScrollKt.`verticalScroll$default`(
                    ColumnScope.`weight$default`(columnScope, modifierCompanion, 1.0f, false, 2, null),
                    ScrollKt.rememberScrollState(0, composer, 0, 1), false, null, false, 14, null
                )
                composer.startReplaceableGroup(-483455358)
                val listPolicy: MeasurePolicy =
                    androidx.compose.animation.a_2.m(alignment, arrangement.Top, composer, 0, -1323940314)
                val listKeyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                val listLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
                val listConstructor = nodeCompanion.Constructor
                val listMaterializer = LayoutKt.modifierMaterializerOf(listModifier)
                if (composer.applier !is Applier<*>) {
                    ComposablesKt.invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(listConstructor)
                } else {
                    composer.useNode()
                }
                val listUpdater: Composer = Updater.constructor_impl(composer)
                val listSetHash =
                    ComposeHelpers.setNodeUpdaters(nodeCompanion, listUpdater, listPolicy, listUpdater, listLocalMap)
                if (listUpdater.inserting || listUpdater.rememberedValue() != listKeyHash) {
                    ComposeHelpers.updateAndApply(listKeyHash, listUpdater, listKeyHash, listSetHash)
                }
                ComposeHelpers.materializeNode(
                    0, listMaterializer, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                    composer, 2058660585
                )
                composer.startReplaceableGroup(1332599010)
                // The rows are not keyed, so slots follow list position. Because every remembered
                // action is keyed on changed(item), an action is rebuilt rather than reused for a
                // different item when the list reorders.
                for (item in itemsState.value) {
                    val isGenerated: Boolean = item.source == "generated"
                    val label: String? = item.label
                    // Only generated agents with a label and an existing local directory get the extra action
                    val hasLocalFiles: Boolean = isGenerated && label != null && label.length != 0 &&
                        item.localPath?.let { File(it).isDirectory } == true
                    val itemCompanion: Modifier.Companion = Modifier
                    // Card: full width, vertical padding 6, rounded clip, surface background, border, inner padding
                    val cardModifier: Modifier = ComposeHelpers.paddingAndGroup(
                        10,
                        ViewHelpers.roundedBorder(
                            spacing,
                            BackgroundKt.`background_bw27NRU$default`(
                                ViewHelpers.clipRounded(
                                    PaddingKt.`padding_VpY3zN4$default`(
                                        SizeKt.`fillMaxWidth$default`(itemCompanion, 0.0f, 1, null), 0.0f,
                                        Dp.constructor_impl(6f), 1, null
                                    ),
                                    spacing
                                ),
                                AppColors.surface(), null, 2, null
                            ),
                            Dp.constructor_impl(1f), AppColors.border()
                        ),
                        Dp.constructor_impl(14f), composer, -483455358
                    )
                    val itemArrangement: Arrangement = Arrangement
                    val itemTop: Arrangement.Vertical = itemArrangement.Top
                    val cardPolicy: MeasurePolicy =
                        androidx.compose.animation.a_2.m(Alignment, itemTop, composer, 0, -1323940314)
                    val cardKeyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val cardLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
                    val itemNodeCompanion: ComposeUiNode.Companion = ComposeUiNode.Companion
                    val cardConstructor = itemNodeCompanion.Constructor
                    val cardMaterializer = LayoutKt.modifierMaterializerOf(cardModifier)
                    if (composer.applier !is Applier<*>) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(cardConstructor)
                    } else {
                        composer.useNode()
                    }
                    val cardUpdater: Composer = Updater.constructor_impl(composer)
                    val cardSetHash =
                        ComposeHelpers.setNodeUpdaters(itemNodeCompanion, cardUpdater, cardPolicy, cardUpdater, cardLocalMap)
                    if (cardUpdater.inserting || cardUpdater.rememberedValue() != cardKeyHash) {
                        ComposeHelpers.updateAndApply(cardKeyHash, cardUpdater, cardKeyHash, cardSetHash)
                    }
                    ComposeHelpers.materializeNode(
                        0, cardMaterializer, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                        composer, 2058660585
                    )
                    val nameColor: Long = AppColors.textPrimary()
                    val nameSize: Long = TextUnitKt.getSp(15)
                    val medium: FontWeight = FontWeight.Medium
                    TextKt.Text__4IGK_g(
                        item.name, null, nameColor, nameSize, null, medium, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        null, composer, 199680, 0, 131026
                    )
                    ViewHelpers.spacerHeight(3f, itemCompanion, composer, 6)
                    // The source is matched as an exact string. Any value other than the three
                    // listed, including a different case, falls to the last resource.
                    val status: String = when (item.source) {
                        "uploaded" -> ComposeHelpers.groupedStringResource(composer, -1531797566, 2131624292, composer, 0)
                        "generated" -> ComposeHelpers.groupedStringResource(composer, -1531793917, 2131624289, composer, 0)
                        "official" -> ComposeHelpers.groupedStringResource(composer, -1531790270, 2131624291, composer, 0)
                        else -> ComposeHelpers.groupedStringResource(composer, -1531787520, 2131624290, composer, 0)
                    }
                    val state: String = if (item.active) {
                        ComposeHelpers.groupedStringResource(composer, -240631874, 2131624296, composer, 0)
                    } else {
                        ComposeHelpers.groupedStringResource(composer, -240515965, 2131624295, composer, 0)
                    }
                    val updatedAt: Long = item.updatedAt
                    // A non-positive timestamp is treated as unknown and shown as an em dash. For
                    // example, updatedAt = 0 gives "—" rather than the formatted epoch start.
                    val date: String = if (updatedAt > 0L) {
                        dateFormat.format(Date(updatedAt))
                    } else {
                        "\u2014"
                    }
                    val labelSuffix: String = label?.let { " \u00b7 " + it } ?: ""
                    // The details line is status, state and date, joined by " · ". The label is
                    // added only when non-null, as in "status · state · date · label". An empty
                    // label leaves a trailing separator with nothing after it.
                    val details: String = status + " \u00b7 " + state + " \u00b7 " + date + labelSuffix
                    val detailsColor: Long = AppColors.textSecondary()
                    val detailsSize: Long = TextUnitKt.getSp(11)
                    TextKt.Text__4IGK_g(
                        details, null, detailsColor, detailsSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 3072, 0, 131058
                    )
                    ViewHelpers.spacerHeight(8f, itemCompanion, composer, 6)
                    // Flow row holding the item's action buttons
                    val flowPolicy: MeasurePolicy = FlowLayoutKt.rowMeasurementHelper(
                        androidx.compose.material.a_2.g(4, itemArrangement, composer, 1098475987), itemArrangement.Top,
                        Int.MAX_VALUE, composer, 6
                    )
                    composer.startReplaceableGroup(-1323940314)
                    val flowKeyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val flowLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
                    val flowConstructor = itemNodeCompanion.Constructor
                    val flowMaterializer = LayoutKt.modifierMaterializerOf(itemCompanion)
                    if (composer.applier !is Applier<*>) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(flowConstructor)
                    } else {
                        composer.useNode()
                    }
                    val flowUpdater: Composer = Updater.constructor_impl(composer)
                    val flowSetHash =
                        ComposeHelpers.setNodeUpdaters(itemNodeCompanion, flowUpdater, flowPolicy, flowUpdater, flowLocalMap)
                    if (flowUpdater.inserting || flowUpdater.rememberedValue() != flowKeyHash) {
                        ComposeHelpers.updateAndApply(flowKeyHash, flowUpdater, flowKeyHash, flowSetHash)
                    }
                    ComposeHelpers.materializeNode(
                        0, flowMaterializer, SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                        composer, 2058660585
                    )
                    val firstLabel: String = StringResources_androidKt.stringResource(2131624261, composer, 0)
                    val firstEnabled: Boolean = error.value == null
                    composer.startReplaceableGroup(-2097167508)
                    val scope = repository
                    val scopeChanged: Boolean = composer.changedInstance(scope)
                    val ctx = context
                    // Uses a non-short-circuit or so every changed and changedInstance call runs.
                    // Each call reads and writes its own slot, so skipping one would shift the
                    // slots of the next. The action is rebuilt only when the repository, context,
                    // item (by equality) or application changes.
                    val firstChanged: Boolean = scopeChanged or composer.changedInstance(ctx) or composer.changed(item)
                    val app = application
                    val firstKeysChanged: Boolean = firstChanged or composer.changedInstance(app)
                    var firstAction: Any? = composer.rememberedValue()
                    if (firstKeysChanged || firstAction == Composer.Empty) {
                        // The first and second chips share AgentItemAction and differ only in the
                        // trailing int, 0 here and 1 below. Keep these values paired with their
                        // labels.
                        val action = AgentItemAction(ctx, item, app, scope, error, itemsState, 0)
                        composer.updateRememberedValue(action)
                        firstAction = action
                    }
                    val onFirst = firstAction as Function0<Unit>
                    composer.endReplaceableGroup()
                    ActionChips.ActionChip(firstLabel, firstEnabled, null, onFirst, composer, 0, 4)
                    // This group wraps the optional files chip. When hasLocalFiles flips, the
                    // remembered actions of the chips after it keep their slot positions.
                    composer.startReplaceableGroup(-2097116821)
                    if (hasLocalFiles) {
                        val filesLabel: String = StringResources_androidKt.stringResource(2131624262, composer, 0)
                        val filesEnabled: Boolean = error.value == null
                        composer.startReplaceableGroup(-2097112856)
                        // These keys leave out application because AgentFileTask does not receive
                        // it. If it ever takes application, add changedInstance(app) here too.
                        val filesChanged: Boolean =
                            composer.changedInstance(scope) or composer.changedInstance(ctx) or composer.changed(item)
                        var filesAction: Any? = composer.rememberedValue()
                        if (filesChanged || filesAction == Composer.Empty) {
                            val action = AgentFileTask(ctx, item, scope, error, itemsState, 2)
                            composer.updateRememberedValue(action)
                            filesAction = action
                        }
                        val onFiles = filesAction as Function0<Unit>
                        composer.endReplaceableGroup()
                        ActionChips.ActionChip(filesLabel, filesEnabled, null, onFiles, composer, 0, 4)
                    }
                    composer.endReplaceableGroup()
                    val secondLabel: String = StringResources_androidKt.stringResource(2131624259, composer, 0)
                    val secondEnabled: Boolean = error.value == null
                    composer.startReplaceableGroup(-2097104128)
                    val secondChanged: Boolean = composer.changedInstance(scope) or composer.changedInstance(ctx) or
                        composer.changed(item) or composer.changedInstance(app)
                    var secondAction: Any? = composer.rememberedValue()
                    if (secondChanged || secondAction == Composer.Empty) {
                        val action = AgentItemAction(ctx, item, app, scope, error, itemsState, 1)
                        composer.updateRememberedValue(action)
                        secondAction = action
                    }
                    val onSecond = secondAction as Function0<Unit>
                    composer.endReplaceableGroup()
                    ActionChips.ActionChip(secondLabel, secondEnabled, null, onSecond, composer, 0, 4)
                    val menuLabel: String = StringResources_androidKt.stringResource(2131624260, composer, 0)
                    val menuEnabled: Boolean = error.value == null
                    composer.startReplaceableGroup(-2097076250)
                    // The menu action is rebuilt when hasLocalFiles or the item changes. The flag
                    // is captured at creation, so a stale action could offer a files option for a
                    // directory that is gone.
                    val menuChanged: Boolean = composer.changed(hasLocalFiles) or composer.changed(item)
                    var menuAction: Any? = composer.rememberedValue()
                    if (menuChanged || menuAction == Composer.Empty) {
                        menuAction = AgentMenuAction(hasLocalFiles, item, selectedItem, deleteTarget, dialogState)
                        composer.updateRememberedValue(menuAction)
                    }
                    val onMenu = menuAction as Function0<Unit>
                    composer.endReplaceableGroup()
                    ActionChips.ActionChip(menuLabel, menuEnabled, null, onMenu, composer, 0, 4)
                    // These ends close the menu group, the flow row node, the card node and the
                    // groups opened by the helpers, in reverse order. Any start added above needs
                    // its end here in the matching position.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
                // These calls close the item loop group, the list column node and the
                // empty/non-empty branch group. They must mirror the starts made at the top of the
                // else branch.
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
            }
            // This ends the trace section begun at the top of the body, keeping the start and end
            // paired.
            if (androidx.compose.animation.a_2.D(composer)) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
