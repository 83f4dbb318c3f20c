/*
 * Builds the validation-failed string from the connection's HTTP status code and the url, then
 * hands it to the coordinator callback with false.
 */
package app.settings

import android.content.Context
import java.net.HttpURLConnection

class ResponseErrorNotifier(
    coordinator: AppInfoSaver,
    val context: Context,
    val connection: HttpURLConnection,
    val url: String
) {
    val callback: Function2<String, Boolean, Unit> = coordinator

    fun run() {
        // Reading responseCode can throw IOException, which would leave run before the callback
        // fires.
        val message = context.getString(
            R.string.msg_validation_failed,
            connection.responseCode,
            url
        )
        callback.invoke(message, false)
    }
}
