package app.store

/** Not readable here — an unlistable directory, media, too big, or not decodable as text. */
data class UnsupportedFile(val reason: FileKind2, val arg: String) : FileResult {
    /**
     * arg holds the extension for MEDIA, the size in KiB for TOO_LARGE, otherwise empty.
     */
    override fun toString(): String = "Unsupported(reason=$reason, arg=$arg)"
}
