/*
 * Imports a user-picked .aix document and returns every outcome as a formatted string resource
 * rather than throwing. It reads the display name and rejects anything not ending in .aix. It then
 * copies the bytes into the file given by AgentToolkit.aixFile and runs the upload check on that
 * copy. Only when the check passes does it register an AgentInfo marked uploaded.
 */
package app.store

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import app.agent.AgentInfo
import app.agent.AgentToolkit
import app.agent.AixUploadSuspend
import app.agent.PurgeTargets
import com.belvidex.phone.app.LabApplication
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * 把 uri 指向的 .aix 文件拷贝到 agent 目录，检查后登记为 uploaded 来源，返回结果说明。
 */
internal class AixFileImporter(private val context: Context, private val uri: Uri) {
    suspend fun importAix(): String {
        // If the query throws, finds no row or yields a null name, the name falls back to
        // upload.aix, which passes the extension check below.
        val displayName = runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        }.getOrNull() ?: "upload.aix"
        if (!displayName.lowercase(Locale.ROOT).endsWith(".aix")) {
            return context.getString(R.string.store_import_result_error, "not an .aix file")
        }
        // The name is known to end in .aix, so the extension is always stripped. For example, My
        // Agent.aix gives the id My Agent unchanged, while the file name is sanitized and becomes
        // a random UUID if sanitizing leaves nothing.
        val agentId = displayName.substringBeforeLast('.', displayName)
        val targetName = AgentToolkit.sanitizeProjectName(displayName.trim().substringBeforeLast('.', displayName))
            .ifEmpty { UUID.randomUUID().toString() }
        val target = AgentToolkit.aixFile(context, targetName)
        runCatching {
            // runCatching is inline, so this return and the one in onFailure exit importAix
            // itself. A null stream or any copy exception ends the import with an error string.
            val input = context.contentResolver.openInputStream(uri) ?: return context.getString(
                R.string.store_import_result_error,
                "cannot read file"
            )
            input.use { source ->
                target.outputStream().use { out -> source.copyTo(out, DEFAULT_BUFFER_SIZE) }
            }
        }.onFailure { return context.getString(R.string.store_import_result_error, it.message ?: "copy failed") }
        // 检查拷贝后的文件：null 表示通过，否则为错误信息。
        val diagnoseError: String? = if (!target.isFile) {
            ".aix 文件不存在：${target.absolutePath}"
        } else {
            val app = context.applicationContext as? LabApplication
                ?: return context.getString(R.string.store_import_result_error, "应用上下文异常")
            // runBlocking holds the calling thread until the check, run on the IO dispatcher
            // against the copied file, produces its result.
            runBlocking(Dispatchers.IO, AixUploadSuspend(context, app, target, null) as suspend CoroutineScope.() -> String?)
        }
        if (diagnoseError != null) {
            return context.getString(R.string.store_import_result_error, diagnoseError)
        }
        // 登记导入的 agent，来源标记为 uploaded。
        PurgeTargets.register(context, AgentInfo(agentId, targetName, source = "uploaded", autoRepair = true))
        return context.getString(R.string.store_import_result_done, agentId)
    }
}
