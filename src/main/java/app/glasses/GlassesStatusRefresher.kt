package app.glasses

import app.brew.ApkInfo
import app.brew.BrewArtifact
import kotlinx.coroutines.coroutineScope

/**
 * Asks the glasses which of [packages] they have, for refresh [generation]; the answers go to
 * [holder]'s install states through the batch's callbacks (SubmitBatchCoroutine).
 */
class GlassesStatusRefresher(
    private val holder: InstallStateHolder,
    private val packages: List<String>,
    private val generation: Int,
    private val targets: Map<String, Pair<ApkInfo, BrewArtifact>>,
) {
    suspend fun refresh() = coroutineScope {
        SubmitBatchCoroutine(holder, packages, generation, targets, null).invoke(this, null)
    }
}
