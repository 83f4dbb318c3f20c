/*
 * Dispatches a two-argument callback by an integer kind. Kind 0 is a tool-progress listener that
 * posts throttled thinking cards while no text has streamed yet. Every other kind is a Compose
 * restart lambda: it unpacks the captured slots and calls one composable panel with the Composer
 * and the stored flags. The secondary constructors place their parameters into the four generic
 * slots in different orders, so each branch's casts must match the slot order its constructor
 * uses.
 */
package app.chat

import agent.ChatMessage
import agent.ToolNames
import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import appstate.AppActions
import appstate.AppStatus
import apps.AppDetails
import apps.AppEntry
import com.belvidex.phone.app.LabApplication
import device.DeviceScreens
import launcher.LaunchAction
import settings.SettingsSchema
import settings.SettingsValues
import ui.ActionPanels
import ui.AppDetailPanels
import ui.AppRows
import ui.AppScaffold
import ui.PanelState
import ui.SettingsPanels
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The arg1 to arg4 slots hold the captured values. The flags value is the think-card argument for
 * kind 0 and the changed mask for the composable kinds, and the dispatcher selects the branch.
 */
@Suppress("UNCHECKED_CAST")
class ComposeLambdaWrapper(
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val arg4: Any?,
    @JvmField val flags: Int,
    @JvmField val dispatcher: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds kind 1, putting onDismiss in arg1, enabled in arg2, onResult in arg3 and context in
     * arg4, which matches the casts in branch 1.
     */
    constructor(
        onResult: Function1<Any?, Any?>,
        onDismiss: Function0<Unit>,
        enabled: Boolean?,
        context: Context,
        flags: Int,
    ) : this(onDismiss, enabled, onResult, context, flags, 1)

    /**
     * Builds kind 0. The shared text buffer and the last-emit time fill the first two slots, then
     * the callback and the service; flags is passed on as the first argument of the think card.
     */
    constructor(
        sb: StringBuilder,
        lastEmit: Ref.LongRef,
        callback: Function1<Any?, Any?>,
        flags: Int,
        service: AiConversationService,
    ) : this(sb, lastEmit, callback, service, flags, 0)

    /**
     * Builds kind 4. Here current goes to arg4 and onChange to arg3, so branch 4 reads arg4 before
     * arg3 when it calls the settings list.
     */
    constructor(
        values: Map<*, *>,
        schema: SettingsSchema,
        current: SettingsValues,
        onChange: Function1<Any?, Any?>,
        flags: Int,
    ) : this(values, schema, onChange, current, flags, 4)

    override fun invoke(input1: Any?, input2: Any?): Any? {
        when (dispatcher) {
            0 -> {
                val toolName = input1 as String
                val size = input2 as Int
                // Progress is posted only while the shared text buffer is empty, so the tool
                // labels stop once streamed text has arrived.
                if ((arg1 as StringBuilder).length == 0) {
                    val now = System.currentTimeMillis()
                    val lastEmit = arg2 as Ref.LongRef
                    // Emit tool progress at most every 600 ms
                    if (now - lastEmit.element >= 600L) {
                        lastEmit.element = now
                        // Removes a trailing ellipsis from the display name before the size is
                        // appended.
                        val label = ToolNames.displayName(toolName).removeSuffix("\u2026")
                        // Sizes below 1024 are shown in bytes; larger sizes are shown in KB with
                        // one decimal, formatted in the root locale. For example, 512 gives "512
                        // B" and 2560 gives "2.5 KB". A size of zero or less shows only the label.
                        val text = if (size > 0) {
                            "$label \u00b7 ${if (size < 1024) "$size B" else String.format(Locale.ROOT, "%.1f KB", size / 1024.0)}"
                        } else {
                            label
                        }
                        (arg3 as Function1<Any?, Any?>).invoke(ChatMessage.newThinkCard(flags, text))
                    }
                }
                return Unit
            }
            1 -> {
                val composer = input1 as Composer
                input2 as Int
                // The incoming Int is ignored. The stored flags, with bit 0 set, go through
                // updateChangedFlags and are used as the changed mask; every composable branch
                // below follows the same pattern.
                val changed = updateChangedFlags(flags or 1)
                DeviceScreens.keyConfigPanel(
                    arg3 as Function1<Any?, Any?>, arg1 as Function0<Unit>, arg2 as Boolean?, arg4 as Context,
                    composer, changed
                )
                return Unit
            }
            2 -> {
                val composer = input1 as Composer
                input2 as Int
                val changed = updateChangedFlags(flags or 1)
                AppScaffold.content(
                    arg1 as LabApplication, arg2 as Function2<Any?, Any?, Any?>, arg3 as Function0<Unit>,
                    arg4 as Function0<Unit>, composer, changed
                )
                return Unit
            }
            3 -> {
                val composer = input1 as Composer
                input2 as Int
                val changed = updateChangedFlags(flags or 1)
                ActionPanels.actionPanel(
                    arg1 as PanelState, arg2 as Function0<Unit>, arg3 as Function0<Unit>, arg4 as Function0<Unit>,
                    composer, changed
                )
                return Unit
            }
            4 -> {
                val composer = input1 as Composer
                input2 as Int
                val changed = updateChangedFlags(flags or 1)
                SettingsPanels.settingsList(
                    arg1 as Map<*, *>, arg2 as SettingsSchema, arg4 as SettingsValues, arg3 as Function1<Any?, Any?>,
                    composer, changed
                )
                return Unit
            }
            5 -> {
                val composer = input1 as Composer
                input2 as Int
                val changed = updateChangedFlags(flags or 1)
                val actions = arg3 as AppActions
                val modifier = arg4 as Modifier
                AppRows.appRow(arg1 as AppEntry, arg2 as AppStatus, actions, modifier, composer, changed)
                return Unit
            }
            else -> {
                val composer = input1 as Composer
                input2 as Int
                val changed = updateChangedFlags(flags or 1)
                val onClose = arg4 as Function0<Unit>
                val action = arg3 as LaunchAction
                AppDetailPanels.appDetail(arg1 as AppDetails, arg2 as Function0<Unit>, action, onClose, composer, changed)
                return Unit
            }
        }
    }
}
