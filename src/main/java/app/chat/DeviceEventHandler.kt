package app.chat

import app.brew.ApkInfo
import app.brew.BrewArtifact
import app.glasses.InstallCallback
import app.glasses.InstallStateHolder

/**
 * The glasses' answer to a build of [info] put at [glassesPath] (not installed as an APK there):
 * logged with the path, then handled as an install's answer (InstallCallback).
 */
class DeviceEventHandler(
    private val state: InstallStateHolder,
    private val info: ApkInfo,
    private val artifact: BrewArtifact,
    private val glassesPath: String,
    private val key: String,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        state.postMessage(info.name + " → " + glassesPath + ": " + ok)
        InstallCallback(state, key, info, 0).invoke(ok)
    }
}
