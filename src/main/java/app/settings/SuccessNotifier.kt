/*
 * Passes the localized save-success string to the coordinator callback with true when run is
 * called.
 */
package app.settings

import android.content.Context

class SuccessNotifier(
    coordinator: AppInfoSaver,
    val context: Context
) {
    val callback: Function2<String, Boolean, Unit> = coordinator

    fun run() = callback.invoke(context.getString(R.string.msg_save_success), true)
}
