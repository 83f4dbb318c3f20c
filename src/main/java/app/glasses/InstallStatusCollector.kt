/*
 * Asks the platform PackageManager whether each artifact's package is installed on this device and
 * maps each package name to an InstallState.
 */
package app.glasses

import android.content.pm.PackageManager
import android.os.Build
import app.brew.BrewArtifact
import app.startup.InstallState
import kotlinx.coroutines.CoroutineScope

class InstallStatusCollector(
    private val artifacts: List<BrewArtifact>,
    private val state: InstallStateHolder,
) {
    suspend fun collect(scope: CoroutineScope): Map<String, InstallState> =
        artifacts.associate { artifact ->
            val context = state.activity
            val pkg = artifact.packageName
            // 包名缺失或为空白时无法判断安装状态
            val installState = if (pkg == null || pkg.isBlank()) {
                InstallState.UNKNOWN
            } else {
                // getPackageInfo throws when the package is absent; runCatching turns that into
                // null, which becomes NOT_INSTALLED.
                val info = runCatching {
                    // API 33 and above need the PackageInfoFlags overload; older releases take the
                    // int flags form.
                    if (Build.VERSION.SDK_INT >= 33) {
                        context.packageManager.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(0))
                    } else {
                        context.packageManager.getPackageInfo(pkg, 0)
                    }
                }.getOrNull()
                if (info == null) {
                    InstallState.NOT_INSTALLED
                } else {
                    val flagSet = info.longVersionCode
                    val expectedVersion = artifact.versionCode
                    // Installed 4 with expected 6 gives UPDATE_AVAILABLE; a null expected version
                    // counts as INSTALLED whatever is installed.
                    if (expectedVersion != null && flagSet < expectedVersion) InstallState.UPDATE_AVAILABLE else InstallState.INSTALLED
                }
            }
            // A null name becomes the empty key, and associate keeps only the last artifact for
            // any repeated key.
            artifact.packageName.orEmpty() to installState
        }
}
