/*
 * Saves exportTag through DownloadsExporter under a timestamped file name and reports the outcome
 * in a short toast. Any throwable from the save becomes a failure message instead of escaping run.
 */
package app.store

import android.content.Context
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportLogsAction(
    private val fileKind: FileKind,
    private val appContext: Context,
    private val exportTag: String
) {
    suspend fun run() {
        val context = appContext
        // Locale.US keeps the digits ASCII whatever the device locale is. With one-second
        // resolution, two exports in the same second get the same name.
        val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
        val fileName = "acme-${fileKind.namePrefix}-${timestamp}${fileKind.ext}"
        
        val result: Result<String> = try {
            DownloadsExporter.saveTextToDownloads(context, fileName, fileKind.mime, exportTag)
            Result.success(fileName)
        } catch (t: Throwable) {
            Result.failure(t)
        }
        
        val message = when (val exception = result.exceptionOrNull()) {
            null -> context.getString(R.string.chat_log_exported, fileName)
            else -> {
                // Falls back to the exception's class name when it carries no message.
                val errorMessage = exception.message ?: exception.javaClass.simpleName
                context.getString(R.string.chat_log_export_failed, errorMessage)
            }
        }
        
        // The toast is posted on the main dispatcher, so run can be awaited from any dispatcher.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
