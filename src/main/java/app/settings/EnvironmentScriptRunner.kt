/*
 * Builds a shell script of echo lines that report the machine architecture, the OS name, which
 * tools are on PATH, whether the shared and download directories are usable, and root disk usage.
 * The script is then run through ShellRunner, with 60 as the last argument.
 */
package app.settings

import android.content.Context
import app.ffmpeg.ShellRunner
import app.ffmpeg.ExecResult

internal suspend fun runEnvironmentScript(context: Context): ExecResult {
    val cmd = buildString {
        append("echo \"abi: \$(uname -m)\"\n")
        append("echo \"os: \$(sed -n 's/^PRETTY_NAME=//p' /etc/os-release 2>/dev/null)\"\n")
        append("echo \"python: \$(command -v python3 || echo '未安装')\"\n")
        append("echo \"node: \$(command -v node || echo '未安装')\"\n")
        append("echo \"ffmpeg: \$(command -v ffmpeg || echo '未安装')\"\n")
        append("echo \"git: \$(command -v git || echo '未安装')\"\n")
        append("echo \"java: \$(command -v java || echo '未安装')\"\n")
        // Prints only the commands from the fixed list that are found, each followed by a space,
        // so the value is empty when none are present.
        append("echo \"core: \$(for c in curl wget unzip zip xz jq; do command -v \$c >/dev/null 2>&1 && printf '%s ' \"\$c\"; done)\"\n")
        append("echo \"share: \$(if touch /mnt/lab/.wtest 2>/dev/null; then rm -f /mnt/lab/.wtest; echo '/mnt/lab 可读写'; else echo '/mnt/lab 不可用'; fi)\"\n")
        append("echo \"download: \$(if [ -d /mnt/download ]; then echo '/mnt/download 可用（公共下载目录）'; else echo '/mnt/download 未挂载（缺「所有文件访问」或 Android 10-）'; fi)\"\n")
        // Keeps fields two to four of the last df row, which under df -h are the size, used and
        // available columns.
        append("echo \"disk: \$(df -h / | tail -1 | tr -s ' ' | cut -d' ' -f2-4)\"")
    }
    return ShellRunner.run(context, cmd, 60)
}
