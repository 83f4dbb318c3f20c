/*
 * Applies one update, chosen by phase, to a shared group state. Phases 0 and 1 store the group
 * itself, phase 2 deletes the group from ChatStore and clears the state, and any other phase
 * stores the group's id, so the state's value type depends on the phase.
 */
package app.store

import androidx.compose.runtime.MutableState

class StateResetAction(
    private val group: ChatGroupMeta,
    private val groupState: MutableState<Any?>,
    private val phase: Int
) : Function0<Unit> {

    override fun invoke() {

        when (phase) {

            0, 1 -> {
                groupState.value = group
            }

            2 -> {

                val groupId = group.id

                var persistGroups = false
                var persistSessions = false

                // If no group has this id, nothing is removed or saved, and only the state is
                // cleared.
                val groupIndex = ChatStore.groups.indexOfFirst {
                    it.id == groupId
                }

                if (groupIndex >= 0) {

                    ChatStore.groups.removeAt(groupIndex)

                    persistGroups = true

                    // detach sessions that belonged to the removed group
                    for (index in ChatStore.sessions.indices) {
                        val session = ChatStore.sessions[index]
                        if (session.groupId == groupId) {
                            // Sessions are swapped in place for copies with groupId cleared; the
                            // indices stay valid because no sessions are removed.
                            ChatStore.sessions[index] =
                                session.copy(groupId = "")
                            persistSessions = true
                        }
                    }
                }

                // Each save runs only when its list changed, so a group with no sessions saves the
                // groups but not the session index.
                if (persistGroups) {
                    ChatStore.saveGroups()
                }

                if (persistSessions) {
                    ChatStore.saveIndex()
                }

                groupState.value = null
            }

            else -> {
                groupState.value = group.id
            }
        }
    }
}
