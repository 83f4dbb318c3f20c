package app.files

import android.content.Context
import android.os.Build
import com.belvidex.phone.app.MainActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Log export. */
object LogExport {
    /**
     * Writes a diagnostics log to [file]: the app's and the device's versions, then the activity's
     * log; [logger] gets a line when it is written (or why not). Returns the file, or null.
     */
    @JvmStatic
    fun saveLog(context: Context, file: File, logger: (Any?) -> Any?): File? = runCatching {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val text = buildString {
            append("BelviDex ").append(info.versionName).append(" (").append(info.longVersionCode).append(")\n")
            append("Android ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append("), ")
                .append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
            append("Exported ").append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())).append("\n\n")
            append((context as? MainActivity)?.logText().orEmpty()).append('\n')
        }
        file.parentFile?.mkdirs()
        file.writeText(text)
        logger(context.getString(com.belvidex.phone.app.R.string.error_log_saved_to, file.absolutePath))
        file
    }.onFailure { logger(context.getString(com.belvidex.phone.app.R.string.status_install_error, it.message ?: it.javaClass.simpleName)) }.getOrNull()
}
