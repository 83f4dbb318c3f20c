/*
 * Holds an immutable record of the install state, disk usage in bytes and per-tool readiness
 * flags.
 */
package app.settings

data class StatusSnapshot(
    val installed: Boolean,
    val version: String?,
    /** 已占用空间（字节）。 */
    val usageBytes: Long,
    /** 空闲空间（字节）。 */
    val freeBytes: Long,
    val pythonReady: Boolean,
    val nodeReady: Boolean,
    val gitReady: Boolean,
    val uvReady: Boolean,
    val remiReady: Boolean,
    val javaReady: Boolean,
    val ffmpegReady: Boolean,
    val sharePublic: Boolean,
    val accessOn: Boolean,
) {
    companion object {
        /**
         * EMPTY stands for nothing installed: no version, zero bytes, and all nine flags false.
         */
        val EMPTY = StatusSnapshot(false, null, 0L, 0L, false, false, false, false, false, false, false, false, false)
    }
}
