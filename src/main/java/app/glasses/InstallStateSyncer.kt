/*
 * Runs InstallStatusCollector on IO and merges its map into the holder's installStatuses, but only
 * while the holder's generation still matches the one given at construction.
 */
package app.glasses

import app.brew.BrewArtifact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InstallStateSyncer(
    private val generation: Int,
    private val state: InstallStateHolder,
    private val artifacts: List<BrewArtifact>,
) {
    suspend fun sync() {
        val installStatuses = withContext(Dispatchers.IO) {
            InstallStatusCollector(artifacts, state).collect(this)
        }
        // 期间已发起新一轮检查时丢弃本次结果
        if (generation != state.generation) return
        val statuses = state.installStatuses
        // Packages missing from the new scan are removed, and equal values are not rewritten, so
        // observers see only real changes.
        statuses.keys.filter { it !in installStatuses.keys }.forEach { statuses.remove(it) }
        installStatuses.forEach { (packageName, installState) ->
            if (statuses[packageName] != installState) {
                statuses[packageName] = installState
            }
        }
    }
}
