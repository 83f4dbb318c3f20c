// Stand-in for the system's package installer and uninstaller (other apps, which Robolectric has
// not): answers the Intents the app sends them. An install (ACTION_VIEW of an APK) reads the APK
// through its content Uri, takes its package, version and launcher activity from
// `aapt dump badging` and records the package with Robolectric's package manager (a newer version
// of this app updates its own version); an uninstall (ACTION_DELETE of package:<name>) removes
// the package. Each ends with the system's PACKAGE_ADDED / PACKAGE_REMOVED broadcast.
package standin.installer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import org.robolectric.Shadows.shadowOf
import java.io.File

object PackageInstaller {
    const val APK_TYPE = "application/vnd.android.package-archive"

    /** What the last install or uninstall did, for the host to print. */
    @Volatile
    var last: String = ""

    /** Answers [intent] when it is for the installer or uninstaller; false for any other. */
    fun handle(context: Context, intent: Intent): Boolean {
        val data = intent.data ?: return false
        when {
            intent.action == Intent.ACTION_VIEW && (intent.type == APK_TYPE || context.contentResolver.getType(data) == APK_TYPE) -> install(context, data)
            (intent.action == Intent.ACTION_DELETE || intent.action == Intent.ACTION_UNINSTALL_PACKAGE) && data.scheme == "package" -> uninstall(context, data.schemeSpecificPart)
            else -> return false
        }
        return true
    }

    private fun install(context: Context, uri: Uri) {
        val apk = File.createTempFile("install-", ".apk")
        try {
            context.contentResolver.openInputStream(uri)!!.use { input -> apk.outputStream().use { input.copyTo(it) } }
            val badging = ProcessBuilder("aapt", "dump", "badging", apk.path).redirectErrorStream(true).start().inputStream.bufferedReader().readText()
            val pkg = Regex("package: name='([^']*)'").find(badging)?.groupValues?.get(1) ?: error("not an APK: $uri")
            val versionCode = Regex("versionCode='(\\d*)'").find(badging)?.groupValues?.get(1)?.toLongOrNull() ?: 0L
            val versionName = Regex("versionName='([^']*)'").find(badging)?.groupValues?.get(1).orEmpty()
            val label = Regex("application-label:'([^']*)'").find(badging)?.groupValues?.get(1) ?: pkg
            val launcher = Regex("launchable-activity: name='([^']*)'").find(badging)?.groupValues?.get(1)
            val pm = shadowOf(context.packageManager)
            if (pkg == context.packageName) {
                // This app over itself: its components stay, its version is the new one.
                val own = pm.getInternalMutablePackageInfo(pkg)
                own.versionName = versionName
                own.longVersionCode = versionCode
            } else {
                val info = PackageInfo().apply {
                    packageName = pkg
                    this.versionName = versionName
                    longVersionCode = versionCode
                    applicationInfo = ApplicationInfo().apply {
                        packageName = pkg
                        nonLocalizedLabel = label
                        sourceDir = apk.path
                    }
                }
                pm.installPackage(info)
                if (launcher != null) {
                    val component = ComponentName(pkg, launcher)
                    pm.addActivityIfNotPresent(component)
                    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
                }
            }
            last = "installed $pkg $versionName ($versionCode)"
            context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)))
        } catch (e: Exception) {
            last = "install failed: " + e.message
        } finally {
            apk.delete()
        }
    }

    private fun uninstall(context: Context, pkg: String) {
        shadowOf(context.packageManager).deletePackage(pkg)
        last = "uninstalled $pkg"
        context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", pkg, null)))
    }
}
