/*
 * Binds a MainActivity to one UI action selected by kind and performs it when invoked. Kinds 0 to
 * 8 call an activity member and return Unit, while 9, 10, 11, 12 and any other value return
 * whatever the matching MainActivity handler returns. Kinds 0 and 3 do the same thing, as do kinds
 * 2 and 4.
 */
package app.glasses

import com.belvidex.phone.app.MainActivity

class MainActionFunction(activity: MainActivity, kind: Int) : () -> Any? {
    private var activity: MainActivity? = null
    private var kind = 0

    init {
        this.activity = activity
        this.kind = kind
    }

    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                activity!!.showMirrorDialog = true
                return Unit
            }
            1 -> {
                // Asks apkPickerLauncher for content of the Android package archive MIME type.
                activity!!.apkPickerLauncher.launch("application/vnd.android.package-archive")
                return Unit
            }
            2 -> {
                activity!!.startScreenMirror()
                return Unit
            }
            3 -> {
                activity!!.showMirrorDialog = true
                return Unit
            }
            4 -> {
                activity!!.startScreenMirror()
                return Unit
            }
            5 -> {
                activity!!.stopQualerixLinkOnGlasses()
                return Unit
            }
            6 -> {
                activity!!.reinstallQualerixLinkOnGlasses()
                return Unit
            }
            7 -> {
                activity!!.openQualerixLinkOnGlasses()
                return Unit
            }
            8 -> {
                activity!!.goToGuideStep1()
                return Unit
            }
            9 -> return MainActivity.onActionSelected(activity!!)
            10 -> return MainActivity.onActionConfirmed(activity!!)
            11 -> return MainActivity.onActionCancelled(activity!!)
            12 -> return MainActivity.onActionDismissed(activity!!)
            else -> return MainActivity.onActionFinished(activity!!)
        }
    }
}
