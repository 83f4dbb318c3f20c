/*
 * Formats the connect-failed string around argument and hands it to the coordinator callback with
 * false.
 */
package app.settings

import android.content.Context

class MessageNotifier(
    coordinator: AppInfoSaver,
    val context: Context,
    val argument: String
) {
    val callback: Function2<String, Boolean, Unit> = coordinator

    fun run() = callback.invoke(context.getString(R.string.msg_connect_failed, argument), false)
}
