/*
 * Maps one argument to one result by switching on kind, covering file filters, hex formatting,
 * Office Open XML text extraction, entity decoding, relationship targets, marker stripping, query
 * and SQL fragments, and bullet cleanup. Each branch casts p1 to the type it needs, and kinds
 * without their own branch fall to the last one.
 */
package app.agent

import java.io.File
import java.net.URLEncoder
import java.util.Arrays

/** Small transforms used as sequence and collection callbacks; [kind] picks which one. */
class TransformFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Formatter adds 256 to a negative Byte for %x, so -1 gives "ff" and 10 gives "0a".
            0 -> { val b = p1 as Byte; return String.format("%02x", *Arrays.copyOf(arrayOf<Any?>(b), 1)) }
            1 -> { val f = p1 as File; return f.isFile && !f.name.startsWith(".") }
            2 -> { return p1 as Int }
            3 -> { val s = p1 as String; return "\u300a" + s + "\u300b" }
            4 -> {
                val para = p1 as String
                // Tabs and breaks become text runs first so the run extraction below keeps them;
                // "<w:t>a</w:t><w:tab/><w:t>b</w:t>" yields "a\tb".
                val joined = para.replace("<w:tab/>", "<w:t>\t</w:t>").replace("<w:br/>", "<w:t>\n</w:t>")
                return Regex("<w:t(?:\\s[^>]*)?>([\\s\\S]*?)</w:t>").findAll(joined).joinToString("") { it.groupValues[1].unescapeXml() }
            }
            5 -> {
                val m = p1 as MatchResult
                // Only numbers from 1 to 0x10FFFF count as code points; anything else, such as 0
                // or a non-numeric group, returns the matched text unchanged.
                val code = m.groupValues[1].toIntOrNull()?.takeIf { it in 1 until 0x110000 }
                if (code != null) {
                    val decoded = runCatching { String(Character.toChars(code)) }.getOrNull()
                    if (decoded != null) return decoded
                }
                return m.value
            }
            6 -> { val para = p1 as String; return Regex("<a:t>([\\s\\S]*?)</a:t>").findAll(para).joinToString("") { it.groupValues[1].unescapeXml() } }
            7 -> { val si = p1 as MatchResult; return Regex("<t(?:\\s[^>]*)?>([\\s\\S]*?)</t>").findAll(si.groupValues[1]).joinToString("") { it.groupValues[1].unescapeXml() } }
            8 -> {
                val m = p1 as MatchResult
                // A relationship element lacking Id or Target yields null instead of a pair.
                val id = Regex("Id=\"([^\"]+)\"").find(m.value)?.groupValues?.get(1) ?: return null
                var target = Regex("Target=\"([^\"]+)\"").find(m.value)?.groupValues?.get(1) ?: return null
                // Absolute targets lose the slash and relative ones gain xl/, so "/xl/media/a.png"
                // and "worksheets/sheet1.xml" give "xl/media/a.png" and
                // "xl/worksheets/sheet1.xml".
                if (target.startsWith("/")) {
                    target = target.removePrefix("/")
                } else if (!target.startsWith("xl/")) {
                    target = "xl/" + target
                }
                return id to target
            }
            9 -> { val m = p1 as MatchResult; return m.groupValues[1].unescapeXml() }
            10 -> { val m = p1 as MatchResult; return m.groupValues[1].unescapeXml() }
            11 -> { val m = p1 as MatchResult; return m.groupValues[1].unescapeXml() }
            12 -> { val m = p1 as MatchResult; return m.groupValues[1].unescapeXml() }
            13 -> { val f = p1 as File; return f.name }
            15 -> { return !(p1 as File).isDirectory }
            16 -> { return (p1 as File).name }
            17 -> {
                var line = p1 as String
                var start = 0
                while (true) {
                    // Each removal rewrites line and restarts the search at 0; a marker with real
                    // text on both sides is skipped by moving start past it, so the loop ends once
                    // no further marker is found.
                    val m = toolsMarkerPattern.find(line, start) ?: return line
                    val before = line.substring(0, m.range.first)
                    val after = line.substring(m.range.last + 1)
                    // drop the marker only where nothing but filler stands on one side of it
                    val replaced = if (isPunctuationOnly(before.trim()) && isPunctuationOnly(after.trim())) {
                        ""
                    } else if (isPunctuationOnly(before.trim())) {
                        after.trim()
                    } else if (isPunctuationOnly(after.trim())) {
                        before.trim()
                    } else {
                        null
                    }
                    if (replaced == null) {
                        start = m.range.last + 1
                        continue
                    }
                    start = 0
                    line = replaced
                }
            }
            // The argument is only cast, so every element maps to the same LIKE clause with
            // backslash as escape character.
            18 -> { p1 as String; return "c.text LIKE ? ESCAPE '\\'" }
            // Values are form-encoded, so ("q", "a b") gives "q=a+b"; keys pass through unchanged.
            19 -> { val entry = p1 as Map.Entry<*, *>; return (entry.key as String) + "=" + URLEncoder.encode(entry.value as String, "UTF-8") }
            21 -> { val f = p1 as File; return f.isFile }
            22 -> { val name = p1 as String; return File(name) }
            23 -> { val f = p1 as File; return f.isFile && f.length() > 0L }
            25 -> { val f = p1 as File; return f.isFile }
            26 -> { val f = p1 as File; return f.absolutePath }
            // A fence line such as " ```json " reduces to "json".
            27 -> { val s = p1 as String; return s.trim().removePrefix("```").trim() }
            // Prefixes are removed in the order ·, -, •, so "- item" gives "item"; kind 28 is the
            // matching test for these markers.
            28 -> { val s = p1 as String; return s.startsWith("·") || s.startsWith("-") || s.startsWith("•") }
            else -> { val s = p1 as String; return s.removePrefix("·").removePrefix("-").removePrefix("•").trim() }
        }
    }
}
