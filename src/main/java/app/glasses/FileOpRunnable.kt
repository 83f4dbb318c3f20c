/*
 * Runs one file-manager action on a FileManagerController, chosen by kind: kind 0 closes the
 * rename dialog and sets the rename target, 1 creates a folder on the remote device, 2 sets a
 * status message, and any other value renames the pending item with mv. The folder and rename
 * paths share one pattern. They hold the connection's lock, open an ADB shell stream, read until
 * that stream closes, and turn the shell's last output line into success or failure. The result is
 * then posted to the UI thread through FileManagerStatusUpdate, or through FileManagerUiUpdate
 * when the work cannot start. Kinds 0 and 2 change activity state directly, without switching
 * threads themselves.
 */
package app.glasses

import android.util.Log
import app.timer.AdbConnection
import app.timer.FileItem
import java.util.concurrent.locks.ReentrantLock
import app.logging.Logger

/**
 * 文件操作执行器
 */
class FileOpRunnable(state: FileManagerController?, param: String?, kind: Int) : Runnable {
    /**
     * Selects the branch in run. Only 0, 1 and 2 are matched explicitly, so every other value,
     * negatives included, takes the rename path.
     */
    private var kind = 0
    private var state: FileManagerController? = null
    private var param: String? = null

    init {
        this.kind = kind
        this.state = state
        this.param = param
    }

    override fun run() {
        // A null state passed to the constructor surfaces here as a NullPointerException, before
        // any branch runs.
        val state = this.state!!
        val param = this.param
        when (this.kind) {
            0 -> {
                // 关闭重命名状态，文本为空时使用默认字符串
                state.activity.showDialog.value = false
                // The dialog flag is cleared first. Only a null param falls back to the localized
                // fm_unnamed text.
                state.activity.setRenameTarget(param ?: state.activity.getString(app.glasses2.R.string.fm_unnamed))
            }

            1 -> {
                // 执行创建文件夹操作
                val conn = state.connection
                val controller = state.activity
                // When not connected, nothing is sent and FileManagerUiUpdate kind 6 reports it.
                if (conn == null || !conn.isConnected()) {
                    // 未连接，提示错误
                    controller.runOnUiThread(FileManagerUiUpdate(state, 6))
                    return
                }

                // param must be non-null for kind 1. A null throws here, before the lock is taken,
                // so no UI update is posted at all.
                val folderPath = FileManagerController.joinPath(controller.currentPath, param!!)
                var success = false

                // The lock is held across ensureOpen, the OPEN and every read until this stream's
                // CLSE. Other users of conn.lock therefore cannot send or read in between. It is
                // released in finally even when an exception escapes.
                val lock: ReentrantLock = conn.lock
                lock.lock()
                try {
                    conn.ensureOpen()
                    // A fresh local stream id is taken for each command. Replies belong to this
                    // command only when their arg1 equals it.
                    val remoteId = conn.nextLocalId.getAndIncrement()
                    // Use echo $? to capture exit code
                    val cmd = "shell:mkdir -p " + AdbConnection.shellQuote(folderPath) + " 2>/dev/null; echo $?"
                    val cmdBytes = (cmd + '\u0000').toByteArray(Charsets.UTF_8)
                    conn.sendMessage(0x4E45504F, remoteId, cmdBytes, 0) // OPEN

                    val outputBuilder = StringBuilder()
                    // Takes the peer's stream id from the OKAY for this stream. It stays 0 if CLSE
                    // arrives before any such OKAY, and it is then echoed back in the closing
                    // CLSE.
                    var waitingForClose = 0

                    // The loop ends only on this stream's CLSE or an exception from readMessage or
                    // sendMessage. Commands other than OKAY, WRTE and CLSE are read and ignored.
                    while (true) {
                        val resp = conn.readMessage()
                        when (resp.command) {
                            0x59414B4F -> { // OKAY
                                if (resp.arg1 == remoteId) {
                                    waitingForClose = resp.arg0
                                }
                            }
                            0x45545257 -> { // WRTE
                                if (resp.arg1 == remoteId) {
                                    outputBuilder.append(String(resp.payload, Charsets.UTF_8))
                                    // Every WRTE is acknowledged, and CLSE for foreign streams is
                                    // answered too, so traffic from other streams is consumed
                                    // rather than left pending.
                                    conn.sendMessage(0x59414B4F, remoteId, null, resp.arg0)
                                } else {
                                    conn.sendMessage(0x59414B4F, resp.arg1, null, resp.arg0)
                                }
                            }
                            0x45534C43 -> { // CLSE
                                if (resp.arg1 == remoteId) {
                                    conn.sendMessage(0x59414B4F, remoteId, null, resp.arg0)
                                    conn.sendMessage(0x45534C43, remoteId, null, waitingForClose)
                                    val output = outputBuilder.toString()
                                    // The exit status is taken from the last non-blank trimmed
                                    // line. For example, "0\n" gives "0", which parses to 0 and
                                    // means success. "1\n" fails. Empty or non-numeric output
                                    // falls back to -1, which also counts as a failure.
                                    val exitStr = output.split("\n")
                                        .map { it.trim() }
                                        .filter { it.isNotEmpty() }
                                        .lastOrNull()
                                    val exitCode = exitStr?.toIntOrNull() ?: -1
                                    success = (exitCode == 0)
                                    break
                                } else {
                                    conn.sendMessage(0x45534C43, resp.arg1, null, resp.arg0)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An exception leaves success false, so the failure is still logged and
                    // reported to the UI below.
                    Log.e("AdbFileManager", "Create folder failed: " + e.message, e)
                } finally {
                    lock.unlock()
                }

                if (!success) {
                    Logger.d("FileManager", "Create folder failed: $folderPath")
                }

                // 目录创建完成后，更新UI显示
                val uiRunnable = FileManagerStatusUpdate(state, success, 2)
                // The result is posted for both outcomes; FileManagerStatusUpdate kind 2 is for
                // mkdir.
                controller.runOnUiThread(uiRunnable)
            }

            2 -> {
                // 更新状态消息
                state.activity.setStatusMessage(param ?: "")
            }

            else -> {
                // 执行Rename操作 - 通过ADB shell调用系统mv命令
                val conn = state.connection
                val controller = state.activity
                // When not connected, the rename reports through FileManagerUiUpdate kind 3, a
                // different kind from the one kind 1 uses.
                if (conn == null || !conn.isConnected()) {
                    // 未连接，提示错误
                    controller.runOnUiThread(FileManagerUiUpdate(state, 3))
                    return
                }

                // The source is the pending operation, which must be a FileItem. If it is null,
                // FileManagerUiUpdate kind 4 reports it.
                val target = controller.pendingOperation.value
                if (target == null) {
                    // 重命名目标为空，提示错误
                    Logger.d("FileManager", "Rename aborted: target file is null")
                    controller.runOnUiThread(FileManagerUiUpdate(state, 4))
                    return
                }

                // The destination is param placed under currentPath, while the source is the
                // pending item's full path. A null param throws here before the lock is taken.
                val destPath = FileManagerController.joinPath(controller.currentPath, param!!)
                val sourcePath = target.path
                var success = false

                val lock: ReentrantLock = conn.lock
                lock.lock()
                try {
                    conn.ensureOpen()
                    val remoteId = conn.nextLocalId.getAndIncrement()
                    // Use echo $? for exit code capture
                    val mvCmd = "shell:mv " + AdbConnection.shellQuote(sourcePath) + " " + AdbConnection.shellQuote(destPath) + " 2>/dev/null; echo $?"
                    val mvBytes = (mvCmd + '\u0000').toByteArray(Charsets.UTF_8)
                    conn.sendMessage(0x4E45504F, remoteId, mvBytes, 0) // OPEN

                    val outputBuilder = StringBuilder()
                    var waitingForClose = 0

                    while (true) {
                        val resp = conn.readMessage()
                        when (resp.command) {
                            0x59414B4F -> { // OKAY
                                if (resp.arg1 == remoteId) {
                                    waitingForClose = resp.arg0
                                }
                            }
                            0x45545257 -> { // WRTE
                                if (resp.arg1 == remoteId) {
                                    outputBuilder.append(String(resp.payload, Charsets.UTF_8))
                                    conn.sendMessage(0x59414B4F, remoteId, null, resp.arg0)
                                } else {
                                    conn.sendMessage(0x59414B4F, resp.arg1, null, resp.arg0)
                                }
                            }
                            0x45534C43 -> { // CLSE
                                if (resp.arg1 == remoteId) {
                                    conn.sendMessage(0x59414B4F, remoteId, null, resp.arg0)
                                    conn.sendMessage(0x45534C43, remoteId, null, waitingForClose)
                                    val output = outputBuilder.toString()
                                    val exitStr = output.split("\n")
                                        .map { it.trim() }
                                        .filter { it.isNotEmpty() }
                                        .lastOrNull()
                                    // This uses the same last-line parsing as folder creation, so
                                    // missing or non-numeric output means failure.
                                    val exitCode = exitStr?.toIntOrNull() ?: -1
                                    success = (exitCode == 0)
                                    break
                                } else {
                                    conn.sendMessage(0x45534C43, resp.arg1, null, resp.arg0)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("AdbFileManager", "Rename failed: " + e.message, e)
                } finally {
                    lock.unlock()
                }

                if (!success) {
                    Logger.d("FileManager", "Rename failed: $sourcePath -> $destPath")
                }

                // 重命名完成后，更新UI显示
                val uiRunnable = FileManagerStatusUpdate(state, success, 0)
                // The result is posted for both outcomes; FileManagerStatusUpdate kind 0 is for
                // rename.
                controller.runOnUiThread(uiRunnable)
            }
        }
    }
}
