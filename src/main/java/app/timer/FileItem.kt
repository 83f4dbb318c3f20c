package app.timer

/**
 * One entry of a directory on the glasses, as the file manager lists it: [modified] is in
 * milliseconds; [key] identifies the entry in selections and the clipboard (its path).
 */
data class FileItem(
    val name: String,
    val path: String,
    val size: Long,
    val modified: Long,
    val isDirectory: Boolean,
) {
    val key: String get() = path
}
