// Stands in for Termux (package com.termux), which can't be had here: the package with its
// settings screen, launcher and RUN_COMMAND service, "installed" in Robolectric's package manager.
// Started-service intents for the RUN_COMMAND service (Robolectric records them) are run here: the
// command (RUN_COMMAND_PATH with RUN_COMMAND_ARGUMENTS) runs with `sh` in a Termux home of its own,
// with stubs/termux/bin first on PATH and $PREFIX/bin after it; stdout, stderr and the exit code go
// back through the RUN_COMMAND_PENDING_INTENT as Termux sends them. A command from an app that does
// not hold com.termux.permission.RUN_COMMAND, or any app's while `allowExternalApps` is off, is
// refused (err/errmsg), as Termux refuses it.
package standin.termux

import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

object Termux {
    const val PACKAGE = "com.termux"
    const val PERMISSION = "com.termux.permission.RUN_COMMAND"
    private val SERVICE = ComponentName(PACKAGE, "com.termux.app.RunCommandService")

    /** Termux's files: `home` and `usr` ($PREFIX, where installed programs go). */
    val root: File = File("target/termux").absoluteFile
    private val bin: File = File("stubs/termux/bin").absoluteFile

    /** Termux's `allow-external-apps` property: when false it refuses every app's command. */
    @Volatile var allowExternalApps = true

    /** Extra environment for commands, e.g. where the Ollama stand-in answers. */
    val env = HashMap<String, String>()

    @Volatile private var app: Application? = null

    /**
     * Installs the package in [app]'s package manager and starts running its service intents;
     * [grant] grants the app RUN_COMMAND (as the user would in the app's settings).
     */
    fun install(app: Application, grant: Boolean) {
        // A fresh Termux: nothing installed in it yet.
        root.deleteRecursively()
        File(root, "home").mkdirs()
        File(root, "usr/bin").mkdirs()
        allowExternalApps = true
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = PACKAGE
            versionName = "0.118"
            applicationInfo = ApplicationInfo().apply { packageName = PACKAGE; name = "Termux" }
        })
        val launcher = ComponentName(PACKAGE, "com.termux.app.TermuxActivity")
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        pm.addActivityIfNotPresent(ComponentName(PACKAGE, "com.termux.app.TermuxSettings"))
        pm.addServiceIfNotPresent(SERVICE)
        if (grant) shadowOf(app).grantPermissions(PERMISSION) else shadowOf(app).denyPermissions(PERMISSION)
        if (this.app == null) {
            Thread({ while (true) { runCatching { runPending() }; Thread.sleep(50) } }, "termux-stand-in").apply { isDaemon = true }.start()
        }
        this.app = app
    }

    /** Runs the RUN_COMMAND intents started so far; the app's other started services stay queued. */
    @Synchronized
    fun runPending() {
        val app = app ?: return
        val shadow = shadowOf(app)
        val started = shadow.allStartedServices
        if (started.none { it.component == SERVICE }) return
        val taken = started.indices.map { shadow.nextStartedService }
        for (intent in taken) {
            if (intent?.component == SERVICE) run(app, intent) else if (intent != null) app.startService(intent)
        }
    }

    private fun run(app: Application, intent: Intent) {
        val reply = intent.getParcelableExtra<PendingIntent>("com.termux.RUN_COMMAND_PENDING_INTENT")
        val result = Bundle()
        if (app.checkSelfPermission(PERMISSION) != PackageManager.PERMISSION_GRANTED || !allowExternalApps) {
            val why = if (allowExternalApps) "the app lacks $PERMISSION" else "allow-external-apps is off"
            println("[termux] refused: $why")
            result.putInt("err", 2)
            result.putString("errmsg", "Permission denied: $why")
        } else {
            val path = intent.getStringExtra("com.termux.RUN_COMMAND_PATH").orEmpty()
            val args = intent.getStringArrayExtra("com.termux.RUN_COMMAND_ARGUMENTS").orEmpty()
            println("[termux] ${path.substringAfterLast('/')} ${args.joinToString(" ")}")
            val pb = ProcessBuilder(listOf(if (path.endsWith("/sh") || path.endsWith("/bash")) "sh" else path) + args)
                .directory(File(root, "home"))
            pb.environment().apply {
                put("HOME", File(root, "home").path)
                put("PREFIX", File(root, "usr").path)
                put("PATH", "${bin.path}:${File(root, "usr/bin").path}:${get("PATH")}")
                putAll(env)
            }
            val p = pb.start()
            // Both streams are read at once; the Bundle, which is not thread-safe, takes them after.
            var stdout = ""
            var stderr = ""
            val out = thread { stdout = p.inputStream.bufferedReader().readText() }
            val err = thread { stderr = p.errorStream.bufferedReader().readText() }
            if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly()
            out.join(); err.join()
            result.putString("stdout", stdout)
            result.putString("stderr", stderr)
            result.putInt("exitCode", p.exitValue())
            result.putInt("err", -1)
        }
        reply?.send(app, 0, Intent().putExtra("result", result))
    }
}
