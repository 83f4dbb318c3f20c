/*
 * Copies an installed app's APK off a device through an adb client and saves it into a document
 * tree the user picked. run first resets progress state on the main thread. With the client's
 * busyCount raised, it queries the APK path and size, copies the APK to a timestamped file under
 * /sdcard/Download, pulls that into the client context's cache directory, and removes the device
 * copy. Progress byte counts go to messageState, and statusState is finished on every path. The
 * cached file is then written as the package name plus ".apk" into the tree, and failures end up
 * as errorState text.
 */
package adb.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 使用 adb 提取指定应用的 APK，并写入用户选择的文档树。
 */
class ApkExtractTask(
    private val adbClient: AdbClient?,
    private val packageName: String,
    private val treeUri: Uri,
    private val context: Context,
    private val statusState: MutableState<Boolean>,
    private val messageState: MutableState<String>,
    private val scope: CoroutineScope,
    private val errorState: MutableState<String>
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            ResetProgressState(statusState, messageState).run()
        }

        // A null adbClient also yields null here, so it takes the same "no file" path as a missing
        // APK rather than the error-text path.
        val tempFile: java.io.File? = try { adbClient?.let { client ->
            // 拉取进度回调
            val onProgress: (Long) -> Unit = { copied ->
                scope.launch { messageState.value = copied.toString() }
            }
            // The inner finally lowers busyCount again, so the count stays balanced when a step
            // returns null early or throws.
            client.busyCount.incrementAndGet()
            try {
                // 查询 APK 路径
                var apkPath = client.queryApkPath(packageName)
                // return@let null leaves the let block with null, and control goes to the "no
                // file" message.
                if (apkPath.isEmpty()) return@let null
                // 获取 APK 大小
                val sizeStr = client.getFileSize(apkPath)
                val apkSize = sizeStr
                if (apkSize < 0) return@let null

                // 拷贝到下载目录
                val timestamp = System.currentTimeMillis()
                // The timestamp keeps repeated extractions of the same package from clashing on
                // the device.
                val tempPath = "/sdcard/Download/_extract_" + packageName + "_" + timestamp + ".apk"
                // cp's stderr is merged into the output and OK is echoed only when cp succeeds, so
                // any failure leaves output not ending in OK.
                val copyResult = client.shell("cp " + apkPath + " " + tempPath + " 2>&1 && echo OK", 15000).trim()
                if (!copyResult.endsWith("OK")) return@let null

                // pull 到应用私有目录
                val clientContext = client.context
                    ?: error("AdbShellClient 该路径需要 Context（单测构造为 null 时不可调用）")
                val localFile = java.io.File(clientContext.cacheDir, "extract_" + packageName + ".apk")
                // The cache name is fixed per package, so an older copy is removed first and the
                // length check only reflects this pull.
                if (localFile.exists()) localFile.delete()
                var pullOk = try {
                    // The finally removes the device temp copy whether pull returns or throws.
                    client.pull(tempPath, localFile.absolutePath, apkSize, onProgress)
                } finally {
                    // 清理设备上的临时文件
                    client.shell("rm -f " + tempPath, 15000)
                }

                // A pull counts only if it reports success and the local file exists with a
                // nonzero length.
                if (!pullOk || !localFile.exists() || localFile.length() <= 0) return@let null
                localFile
            } finally {
                client.busyCount.decrementAndGet()
            }
        } } catch (e: Throwable) {
            // Any throw above, including a null client context, finishes progress, shows error
            // text and returns before anything is written.
            withContext(Dispatchers.Main) {
                FinishProgressState(statusState).run()
            }
            withContext(Dispatchers.Main, ErrorTextSetter(context, e, errorState, null) as suspend CoroutineScope.() -> Unit)
            return
        }

        withContext(Dispatchers.Main) {
            FinishProgressState(statusState).run()
        }

        // Null covers a missing client, an empty path, a negative size, a failed cp and a failed
        // pull.
        if (tempFile == null) {
            withContext(Dispatchers.Main) {
                LoadingMessageSetter(context, errorState).run()
            }
            return
        }

        try {
            // 写入用户选择的文档树（按包名命名）
            val resolver = context.contentResolver
            val outputName = packageName + ".apk"
            // The parent is the tree's root document, so the APK is created at the top level of
            // the chosen tree.
            val outputUri = android.provider.DocumentsContract.buildDocumentUriUsingTree(treeUri, android.provider.DocumentsContract.getTreeDocumentId(treeUri))

            // 创建文件并写入
            val createdUri = android.provider.DocumentsContract.createDocument(resolver, outputUri, "application/vnd.android.package-archive", outputName)
            // A null result or a null stream is turned into an exception so that the catch below
            // reports it.
            if (createdUri != null) {
                val outputStream: java.io.OutputStream? = resolver.openOutputStream(createdUri)
                if (outputStream != null) {
                    outputStream.use { os ->
                        FileInputStream(tempFile).use { fis ->
                            fis.copyTo(os, 8192)
                        }
                    }
                } else {
                    throw Exception("open stream failed")
                }
            } else {
                throw Exception("create failed")
            }

            // The cache copy is deleted only after a successful write.
            tempFile.delete()

            withContext(Dispatchers.Main) {
                FormattedMessageSetter(context, outputName, errorState).run()
            }
        } catch (e: Throwable) {
            // Progress is already finished at this point, so a write failure only sets the error
            // text.
            withContext(Dispatchers.Main, ErrorTextSetter(context, e, errorState, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
