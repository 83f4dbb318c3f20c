package app.ffmpeg

/**
 * A finished interactive run: its output, and either its exit code or, when it did not end by
 * itself, the reason ([endReason]).
 */
data class ShellRunRecord(
    val id: String,
    val name: String,
    val output: String,
    val exitCode: Int,
    val endReason: String?,
    val finishedAt: Long,
)
