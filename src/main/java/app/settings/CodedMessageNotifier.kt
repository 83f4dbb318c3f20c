/*
 * Formats the validation-failed string from code and detail and passes it to the coordinator
 * callback with false.
 */
package app.settings

import android.content.Context

class CodedMessageNotifier(
    coordinator: AppInfoSaver,
    val context: Context,
    val code: Int,
    val detail: String
) {
    val callback: Function2<String, Boolean, Unit> = coordinator

    fun run() {
        callback.invoke(context.getString(R.string.msg_validation_failed, code, detail), false)
    }
}
