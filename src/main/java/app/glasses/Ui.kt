package app.glasses

import com.belvidex.phone.app.MainActivity

/** The store's busy indicator, ended when a link-app step has finished. */
internal object Ui {
    fun busyDone(activity: MainActivity) = activity.updateBusy(false)
}
