/*
 * Adapts a single MutableState into a one-argument callback whose behaviour is chosen by index.
 * Most indices cast the argument to a fixed type and store it. A few run a chat action first, such
 * as deleting a message, sending a reply or creating a chat group. Index 12 returns a
 * ChatEffectDisposer, and all other indices return Unit.
 */
package app.settings

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.chat.AiConversationService
import app.store.ChatEffectDisposer
import app.store.ChatGroupMeta
import app.store.ChatMessage
import app.store.ChatSessionMeta
import app.store.ChatStore
import app.store.GroupEditResult
import com.belvidex.phone.app.LabApplication
import java.util.LinkedHashSet
import java.util.UUID

class StateSetter(val index: Int, val state: MutableState<Any?>) :
    (Any?) -> Any {
    override fun invoke(param: Any?): Any {
        // A param of the wrong type for its index throws ClassCastException. Indices not listed,
        // such as 29, fall through to the String branch.
        when (index) {
            0, 1, 2, 3, 4, 5, 6, 7, 18, 20, 21, 22, 23, 24, 25, 27, 28 -> state.value =
                param as String

            8, 9, 10, 26 -> state.value = param as Boolean
            11 -> state.value = param as Int
            12 -> return ChatEffectDisposer(param as DisposableEffectScope, state)
            13, 14 -> state.value = param as ChatSessionMeta
            15 -> {
                val message = param as ChatMessage
                ChatStore.deleteMessage(message.id)
                // Assumes the state already holds a Number and raises it by one after the delete,
                // so 3 becomes 4.
                state.value = (state.value as Number).toInt() + 1
            }

            16, 17 -> {
                val reply = param as String
                // Clears the flag before the reply is sent as text tagged with the voice source.
                state.value = false
                LabApplication.getInstance().cxrL.conversationService.sendText(reply, null, null, AiConversationService.SOURCE_VOICE)
            }

            19 -> {
                param as GroupEditResult
                val name = param.name
                val systemPrompt = param.prompt
                val tools = param.disabledTools
                val mcpServers = param.disabledMcpServers
                val skills = param.disabledSkills
                val groupIdRaw = UUID.randomUUID().toString()
                // Builds a short id from the UUID's hex digits, so
                // 1b4e28ba-2fa1-11d2-883f-0016d3cca427 gives g1b4e28ba2f.
                val groupId = "g" + groupIdRaw.replace("-", "").take(10)
                val displayName = ChatStore.resolveGroupName(name, null)
                val createdAt = System.currentTimeMillis()
                // Surrounding whitespace is stripped from the prompt, while the name goes through
                // resolveGroupName unchanged.
                val prompt = systemPrompt.trim()

                // Keeps the non-blank entries unchanged, in their original order
                fun filterNotBlank(input: Set<String>): Set<String> {
                    val linkedHashSet = LinkedHashSet<String>()

                    for (value in input) {
                        if (!value.isBlank()) {
                            linkedHashSet.add(value)
                        }
                    }

                    return linkedHashSet
                }

                val disabledTools = filterNotBlank(tools)
                val disabledMcpServers = filterNotBlank(mcpServers)
                val disabledSkills = filterNotBlank(skills)

                val group = ChatGroupMeta(
                    id = groupId,
                    name = displayName,
                    createdAt = createdAt,
                    systemPrompt = prompt,
                    disabledTools = disabledTools,
                    disabledMcpServers = disabledMcpServers,
                    disabledSkills = disabledSkills,
                )
                // The group is added before saveGroups runs, so the saved list includes it.
                ChatStore.groups.add(group)
                ChatStore.saveGroups()
                state.value = false
            }

            else -> state.value = param as String
        }
        return Unit
    }
}
