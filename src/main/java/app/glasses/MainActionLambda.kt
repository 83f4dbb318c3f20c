/*
 * Acts as a single-argument callback whose behaviour is fixed at construction by caseIndex. Each
 * case casts the argument to the type it needs and forwards it to the activity, the application
 * object or shared preferences. Cases 0 to 8 return Unit, while later cases return whatever the
 * matching MainActivity handler returns.
 */
package app.glasses

import app.chat.SwitchAction
import app.glasses2.ConnectionState
import app.host.BelviDexUtils
import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity

class MainActionLambda(
    val activity: MainActivity,
    val caseIndex: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // Cases 0 and 4 run the same steps: switch the mirror mode, then hide the mirror
                // dialog.
                val mode = arg as Int
                activity.switchMirror(mode)
                activity.showMirrorDialog = false
            }
            1 -> {
                val ip = arg as String
                val app = activity.application as LabApplication
                app.setPhoneMirrorIp(ip)
            }
            2 -> {
                val port = arg as String
                val app = activity.application as LabApplication
                app.setPhoneMirrorPort(port)
            }
            3 -> {
                val ip = arg as String
                val app = activity.application as LabApplication
                app.fileManagerIp = ip
            }
            4 -> {
                val mode = arg as Int
                activity.switchMirror(mode)
                activity.showMirrorDialog = false
            }
            5 -> {
                val key = arg as String
                activity.cancelDownload(key)
            }
            6 -> {
                val code = arg as String
                // The code is saved before it is applied, and recreate() comes last, so the
                // activity is rebuilt only after the code has been both stored and applied.
                BelviDexUtils.prefs.edit().putString("app_locale", code).apply()
                BelviDexUtils.setAppLocale(code)
                activity.recreate()
            }
            7 -> {
                val ip = arg as String
                val app = activity.application as LabApplication
                app.setScreenMirrorIp(ip)
            }
            8 -> {
                val onDone = arg as (Any?) -> Any?
                activity.runWithPrerequisites(SwitchAction(5, activity, onDone))
            }
            9 -> return MainActivity.handleConnectionState(activity, arg as ConnectionState)
            10 -> return MainActivity.handleText(activity, arg as String)
            11 -> {
                val flag = arg as Boolean
                return MainActivity.handleFlagResult(activity, flag)
            }
            else -> {
                val flag = arg as Boolean
                return MainActivity.handleFlagChange(activity, flag)
            }
        }
        return Unit
    }
}
