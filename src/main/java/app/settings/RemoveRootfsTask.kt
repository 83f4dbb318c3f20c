/*
 * Removes the rootfs directory with rm -rf and returns its ExecResult, but refuses while
 * ShellRunner is not idle.
 */
package app.settings

import android.content.Context
import android.util.Log
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellRunner
import app.ffmpeg.emitCmdRecord
import app.hudtheme.HudThemeUtils
import app.oplog.OperationMarker

/** 删除 rootfs 目录（卸载）。 */
class RemoveRootfsTask(private val context: Context) {

    fun run(): ExecResult {
        val rootfsRoot = ShellRunner.rootfsDir(context)
        // A missing directory returns exit code 0 before any record is written or the idle check
        // runs.
        if (!rootfsRoot.exists()) return ExecResult(0, "", "")
        // 记录本次卸载操作
        emitCmdRecord(context, "rootfs 卸载")
        // The record is written before the idle check, so refused attempts are recorded too.
        OperationMarker.mark("rootfs 卸载")
        // 仍有命令在执行环境中运行时不卸载
        if (!ShellRunner.isIdle()) {
            return ExecResult(
                exitCode = -1,
                stdout = "",
                stderr = "",
                failure = "有命令正在本机执行环境中运行，本次没有卸载。请等它跑完再试。",
            )
        }
        try {
            val result = HudThemeUtils.runSystemBinary("rm", listOf("-rf", rootfsRoot.absolutePath), 120L)
            if (rootfsRoot.exists()) {
                // 目录残留时只记日志
                Log.w("ProotInstaller", "卸载后目录仍在：${rootfsRoot.absolutePath}")
            }
            return result
        } finally {
            // This runs whether rm returns or throws, but it is not reached on the refusal path.
            ShellRunner.release()
        }
    }
}
