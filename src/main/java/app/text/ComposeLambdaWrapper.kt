/*
 * Handles the callback of one app's install check by updating the install cache and that app's
 * displayed status. For kind 1, p1 is the app id and p2 the nullable check result. first is the
 * holder, second maps ids to manifest and artifact pairs, and changed is the refresh generation
 * the callback was built for. A generation mismatch makes the call do nothing. Otherwise the
 * status is set and a counter task is posted to the UI thread. Any other kind returns Unit without
 * acting.
 */
package app.text

import app.brew.ApkInfo
import app.brew.BrewArtifact
import app.glasses.CounterIncrementTask
import app.glasses.InstallStateHolder
import app.startup.InstallState
import app.startup.VerificationState

/**
 * kind picks the body; kind 1 (the glasses install-state check's callback) is the one built, the
 * restart lambdas of the other kinds stand in ComposeLambdaWrapperRestartGlue.kt, outside the build.
 * first and second must have the types kind 1 casts them to, or invoke throws ClassCastException.
 */
class ComposeLambdaWrapper(
    val first: Any?,
    val second: Any?,
    val changed: Int,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds a kind 1 wrapper, with changed carrying the holder's refresh generation at creation
     * time.
     */
    constructor(changed: Int, first: InstallStateHolder, second: Map<*, *>) : this(first, second, changed, 1)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            1 -> {
                val npId = p1 as String
                val prerequisiteStates = p2 as Boolean?
                val selectedApp = first as InstallStateHolder
                // 只處理與目前檢查輪次相符的回呼結果
                if (selectedApp.refreshGeneration == changed) {
                    // A null check result ends the callback without touching the cache, the status
                    // or the counter.
                    val prerequisiteState = prerequisiteStates ?: return Unit
                    val result = (second as Map<String, Pair<ApkInfo, BrewArtifact>>)[npId]
                    val forbidden = VerificationState.VERIFIED
                    val state = selectedApp.activity
                    // The app counts as installed only when the result is true and the map has its
                    // id. Otherwise its cache entry is removed and it is marked NOT_INSTALLED.
                    if (prerequisiteState && result != null) {
                        val manifest = result.first
                        val artifact = result.second
                        // The cache is written only when nothing is recorded for this id yet, so
                        // an existing entry is kept.
                        if (state.installCache.find(npId) == null) {
                            val verifiedPkg = artifact.packageName
                            // A blank package name is handled like null, so nothing is recorded.
                            val pkg = if (verifiedPkg == null || verifiedPkg.isBlank()) null else verifiedPkg
                            if (pkg != null) {
                                state.installCache.record(pkg, manifest.id, null, null, false, "cxrl_check")
                            }
                        }
                        // If no version can be determined, the status falls back to
                        // INSTALLED_UNKNOWN_VERSION.
                        val localVer = selectedApp.getInstallStatus(manifest, artifact)
                        selectedApp.setStatus(npId, localVer ?: InstallState.INSTALLED_UNKNOWN_VERSION, forbidden)
                    } else {
                        state.installCache.remove(npId)
                        selectedApp.setStatus(npId, InstallState.NOT_INSTALLED, forbidden)
                    }
                    // Posted after either branch, but only for a matching generation with a
                    // non-null result.
                    state.runOnUiThread(CounterIncrementTask(selectedApp, 1))
                }
            }

        }
        return Unit
    }
}
