/*
 * Holds one JPEG-encoded image and its pixel size, with equality, hash and text form written out
 * by hand.
 */
package app.mirror

class JpegFrame(
    val jpeg: ByteArray,
    val width: Int,
    val height: Int,
) {
    // The jpeg array is compared by reference, as a data class does.
    override fun equals(other: Any?): Boolean =
        this === other ||
            other is JpegFrame &&
            jpeg == other.jpeg &&
            width == other.width &&
            height == other.height

    override fun hashCode(): Int {
        // Hashing the array content keeps frames that equals matches, which share one array, on
        // equal hashes.
        var result = jpeg.contentHashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String = "Shot(jpeg=${jpeg.contentToString()}, width=$width, height=$height)"
}
