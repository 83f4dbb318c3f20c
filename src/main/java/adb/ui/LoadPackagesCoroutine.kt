/*
 * Fills installedPackages from the current ADB client, keeping packagesLoading true while it works
 * so the UI can show progress.
 */
package adb.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 懒加载已安装包（已加载时跳过） */
suspend fun LoadPackagesCoroutine(
    packagesLoaded: MutableState<Boolean>,
    packagesLoading: MutableState<Boolean>,
    adb: MutableState<AdbClient?>,
    installedPackages: MutableState<List<String>>,
) {
    // Skips everything, including the loading flag, when packages are already marked loaded.
    if (packagesLoaded.value) return
    packagesLoading.value = true
    val client = adb.value
    Log.d("KeyBtn", "Loading packages, client=${client != null}")
    if (client != null) {
        // Listing runs on the IO dispatcher, and the result is published back on the caller's
        // context.
        val installedPackagesList = withContext(Dispatchers.IO) {
            client.listInstalledPackages()
        }
        Log.d("KeyBtn", "Loaded ${installedPackagesList.size} packages")
        installedPackages.value = installedPackagesList
        packagesLoading.value = false
    } else {
        Log.w("KeyBtn", "Client is null, showing empty list")
        packagesLoading.value = false
    }
}
