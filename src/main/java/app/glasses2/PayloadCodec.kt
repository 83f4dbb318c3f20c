package app.glasses2

import com.qualerix.cxr.Caps

/**
 * Reads the text fields of a custom command's payload ([Caps] bytes) from the glasses.
 */
object PayloadCodec {
    /** Each field as text, null for a field that is not text; empty when [bytes] is no Caps. */
    @JvmStatic
    fun decodeStrings(bytes: ByteArray?): List<String?> {
        val caps = decode(bytes) ?: return emptyList()
        return (0 until caps.size()).map { i -> runCatching { caps.at(i).getString() }.getOrNull() }
    }

    /** The first text field, or null when there is none or [bytes] is no Caps. */
    @JvmStatic
    fun decodeString(bytes: ByteArray?): String? = decodeStrings(bytes).firstOrNull()

    /** [fields] as a payload the glasses read back with the same codec. */
    @JvmStatic
    fun encode(vararg fields: String): ByteArray = Caps().apply { fields.forEach { write(it) } }.serialize()

    private fun decode(bytes: ByteArray?): Caps? =
        if (bytes == null || bytes.isEmpty()) null else runCatching { Caps.fromBytes(bytes) }.getOrNull()
}
