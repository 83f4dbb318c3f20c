package app.agent

import java.nio.charset.Charset

/** What [TextDecoder.detectCharset] found: the [charset] and how many BOM bytes to skip. */
class CharsetDecision(@JvmField val charset: Charset, @JvmField val bomBytes: Int)

private val xmlCharRef = Regex("&#(?:x([0-9a-fA-F]+)|([0-9]+));")

/** The text of an XML text node: entities and character references decoded. */
fun String.unescapeXml(): String =
    xmlCharRef.replace(this) { m ->
        val code = m.groupValues[1].takeIf { it.isNotEmpty() }?.toIntOrNull(16) ?: m.groupValues[2].toIntOrNull()
        if (code != null && code in 1 until 0x110000) String(Character.toChars(code)) else m.value
    }.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")

/** A spreadsheet cell's stored number as shown: "3.0" is "3", "1.50" is "1.5"; other text as it is. */
fun decodeCellValue(value: String): String? =
    value.trim().takeIf { it.isNotEmpty() }?.let { v -> v.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: v }
