package app.agent

/**
 * sizeBytes counts bytes and chars counts characters, so the two can differ.
 */
internal data class ProducedFile(
    val path: String,
    val name: String,
    val sizeBytes: Long,
    /** Character length when known. */
    val chars: Int?,
    val kind: ContentKind,
)
