/*
 * A click handler with two modes, fixed by which public constructor built it. Mode 0 toggles
 * speaking of one chat message, using a shared state that holds the id of the active message. Mode
 * 1 hands four states to ChatUiHelpers.selectItem. The private constructor stores the
 * mode-specific values in untyped fields, and invoke casts them back.
 */
package app.store

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import speech.SpeechSession
import java.util.regex.Pattern

class ChatSendAction private constructor(
    private val kind: Int,
    private val owner: ChatMessage,
    private val stateHolder: MutableState<Any?>,
    private val columnScope: Any?,
    private val coroutineScope: Any?,
    private val app: Any?
) : Function0<Unit> {

    /**
     * Mode 0 constructor: invoke casts the coroutine and app fields back to CoroutineScope and
     * LabApplication.
     */
    constructor(
        owner: ChatMessage,
        scope: ColumnScope,
        coroutine: CoroutineScope,
        state: MutableState<Any?>,
        app: LabApplication
    ) : this(
        kind = 0,
        owner = owner,
        stateHolder = state,
        columnScope = scope,
        coroutineScope = coroutine,
        app = app
    )

    /**
     * Mode 1 constructor: the second to fourth states are kept in the scope, coroutine and app
     * fields, and invoke casts them back to MutableState types.
     */
    constructor(
        owner: ChatMessage,
        state: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        fourthState: MutableState<Any?>
    ) : this(
        kind = 1,
        owner = owner,
        stateHolder = state,
        columnScope = secondState,
        coroutineScope = thirdState,
        app = fourthState
    )

    override fun invoke() {

        if (kind == 0) {

            val scope = this.coroutineScope as CoroutineScope

            val app = this.app as LabApplication

            // Holds the id of the message currently being spoken, or null when none is.
            val currentOwner = this.stateHolder.value as Long?

            if (currentOwner == owner.id) {

                SpeechSession.generation += 1L

                // Reading app.cxrL is wrapped in runCatching, so if it throws, stop is skipped
                // instead of the error propagating.
                val stopResult = runCatching {
                    app.cxrL
                }

                stopResult.getOrNull()?.stop()

                // Clearing the id marks no message as active, so the next tap on this message
                // starts it again.
                this.stateHolder.value = null

            } else {

                // The selected voice id may be null, and orEmpty passes it on as an empty string.
                val reason = PickerState.selectedVoiceId.value as String?

                this.stateHolder.value = owner.id

                // strip markdown markers before handing the text on
                val cleanContent =
                    Pattern.compile("[*_`#>]")
                        .matcher(
                            owner.content
                        )
                        .replaceAll("")
                        .let {
                            // Example: "**Hi** `x`" becomes "Hi x" once *, _, `, # and > are
                            // removed and the result is trimmed.
                            it.trim()
                        }

                // The work runs on Dispatchers.IO in the given scope and receives the same state
                // holder.
                scope.launch(
                    Dispatchers.IO,
                    block = DeviceCommandSuspend(
                        reason.orEmpty(),
                        cleanContent,
                        app,
                        owner,
                        stateHolder
                    )
                )
            }

        } else {

            // The casts follow the constructor's order: a Boolean state, the selected message,
            // then two String states.
            ChatUiHelpers.selectItem(
                owner,
                this.stateHolder as MutableState<Boolean>,
                this.columnScope as MutableState<ChatMessage?>,
                this.coroutineScope as MutableState<String>,
                this.app as MutableState<String>
            )
        }
    }
}
