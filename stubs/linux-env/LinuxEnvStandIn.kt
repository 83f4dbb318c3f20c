// Stand-in for what the Linux environment downloads and ships, which can't be had here: the
// proot binary and loader that the APK carries as native libraries, and the rootfs archive of the
// install source. make-rootfs.sh builds both from Debian packages (once, under target/linux-env);
// the host points the app's native library folder and the install-source setting at them.
package standin.linuxenv

import android.app.Application
import app.ffmpeg.AddonChecker
import java.io.File

object LinuxEnvStandIn {
    val dir: File = File("target/linux-env").absoluteFile

    val archive: File get() = File(dir, "rootfs.tar.gz")

    /** Builds the files if missing; sets the native library folder and, unless given, a file: URL as the install source. */
    fun start(app: Application, source: String? = null) {
        if (!archive.exists() || !File(dir, "native/libproot-loader.so").exists()) {
            val p = ProcessBuilder("bash", "stubs/linux-env/make-rootfs.sh", dir.path).inheritIO().start()
            check(p.waitFor() == 0) { "make-rootfs.sh failed" }
        }
        app.applicationInfo.nativeLibraryDir = File(dir, "native").path
        app.getSharedPreferences(AddonChecker.PREFS, 0).edit()
            .putString(AddonChecker.KEY_SOURCE, source ?: archive.toURI().toString()).apply()
    }
}
