/*
 * Passes artifact actions to MainActivity, chosen by kind: install, uninstall, a system-info load
 * or launching an app. For install and uninstall, a target of "glasses" goes through
 * runWithPrerequisites with an ArtifactActionTask, while any other target calls the activity's
 * method directly.
 */
package app.glasses

import androidx.lifecycle.lifecycleScope
import app.brew.ApkInfo
import com.belvidex.phone.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivityActions(val activity: MainActivity, val kind: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val app = p1 as ApkInfo
                val target = p2 as String
                // Install uses ArtifactActionTask kind 1, and uninstall uses kind 0.
                if (target == "glasses") activity.runWithPrerequisites(ArtifactActionTask(activity, app, target, 1)) else activity.installArtifact(app, target)
            }
            1 -> {
                val app = p1 as ApkInfo
                val target = p2 as String
                if (target == "glasses") activity.runWithPrerequisites(ArtifactActionTask(activity, app, target, 0)) else activity.uninstallArtifact(app, target)
            }
            2 -> {
                val pkg = p1 as String
                // This local named activity holds the second string and shadows the property, so
                // the scope and the task must use this.activity.
                val activity = p2 as String
                val coroutineScope = this.activity.lifecycleScope
                coroutineScope.launch(Dispatchers.IO, block = SysInfoSectionContent(this.activity, pkg, activity, null))
            }
            else -> {
                val app = p1 as ApkInfo
                val target = p2 as String
                activity.launchApp(app, target)
            }
        }
    }
}
