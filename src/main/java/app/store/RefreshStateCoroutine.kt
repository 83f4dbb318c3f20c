/*
 * Suspending action that computes two flags from the current Compose state when it is called and
 * passes them, with the context and primary config, to copySkillFile, returning its result.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.agent.AgentInfo

class RefreshStateCoroutine
public constructor(
    private val context: Context,
    private val config: AgentInfo,
    private val autoEnabled: Boolean,
    private val secondaryConfig: AgentInfo,
    private val enabledState: MutableState<Boolean>,
    private val activeState: MutableState<Boolean>,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        // Each flag is true only when both its state value and its constant are true.
        val enabled = enabledState.value && autoEnabled
        val secondaryActive = activeState.value && secondaryConfig.isConfigurable
        return copySkillFile(context, config, enabled, secondaryActive)
    }
}
