package app.store

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

/**
 * The chat's Markdown: [parseBlocks] splits a reply into [MarkdownBlock]s (headings, paragraphs,
 * lists, fenced code, tables, quotes, rules, images, and `math`/`$$`, `mermaid` and `echarts`
 * fences for the web cards); [buildStyledText] styles a line's inline marks.
 */
object ChatMarkdown {
    private val heading = Regex("^(#{1,6})\\s+(.*)$")
    private val rule = Regex("^\\s*([-*_])(\\s*\\1){2,}\\s*$")
    private val bullet = Regex("^(\\s*)([-*+]|(\\d+)[.)])\\s+(\\[( |x|X)]\\s+)?(.*)$")
    private val image = Regex("^!\\[([^]]*)]\\(([^)\\s]+)(\\s+\"[^\"]*\")?\\)$")
    private val tableSeparator = Regex("^\\s*\\|?\\s*:?-{2,}:?\\s*(\\|\\s*:?-{2,}:?\\s*)*\\|?\\s*$")
    private val inline = Regex("\\*\\*(.+?)\\*\\*|__(.+?)__|~~(.+?)~~|`([^`]+)`|\\[([^]]+)]\\(([^)\\s]+)\\)|(?<![*\\w])\\*(?!\\s)(.+?)(?<!\\s)\\*|(?<![_\\w])_(?!\\s)(.+?)(?<!\\s)_")

    /** The blocks of [text] in order. */
    @JvmStatic
    fun parseBlocks(text: String): List<MarkdownBlock> {
        val lines = text.replace("\r\n", "\n").split('\n')
        val blocks = ArrayList<MarkdownBlock>()
        val paragraph = ArrayList<String>()
        fun flush() {
            if (paragraph.isNotEmpty()) blocks.add(ParagraphBlock(paragraph.joinToString("\n")))
            paragraph.clear()
        }
        var i = 0
        while (i < lines.size) {
            val line = lines[i]
            val trimmed = line.trim()
            when {
                trimmed.startsWith("```") -> {
                    flush()
                    val lang = trimmed.removePrefix("```").trim().lowercase()
                    val body = ArrayList<String>()
                    i++
                    while (i < lines.size && !lines[i].trim().startsWith("```")) body.add(lines[i++])
                    val code = body.joinToString("\n")
                    blocks.add(when (lang) {
                        "math", "latex", "katex", "tex" -> FormulaBlock(code)
                        "mermaid" -> DiagramBlock(code)
                        "echarts", "chart" -> ChartBlock(code)
                        else -> CodeBlock(lang, code)
                    })
                }
                trimmed.startsWith("$$") -> {
                    flush()
                    val first = trimmed.removePrefix("$$")
                    if (first.endsWith("$$") && first.length >= 2) {
                        blocks.add(FormulaBlock(first.removeSuffix("$$").trim()))
                    } else {
                        val body = arrayListOf(first)
                        i++
                        while (i < lines.size && !lines[i].trim().endsWith("$$")) body.add(lines[i++])
                        if (i < lines.size) body.add(lines[i].trim().removeSuffix("$$"))
                        blocks.add(FormulaBlock(body.joinToString("\n").trim()))
                    }
                }
                trimmed.isEmpty() -> flush()
                heading.matches(trimmed) -> {
                    flush()
                    val m = heading.find(trimmed)!!
                    blocks.add(HeadingBlock(m.groupValues[2].trim(), m.groupValues[1].length))
                }
                rule.matches(line) -> {
                    flush()
                    blocks.add(RuleBlock)
                }
                trimmed.startsWith(">") -> {
                    flush()
                    val quote = ArrayList<String>()
                    while (i < lines.size && lines[i].trim().startsWith(">")) quote.add(lines[i++].trim().removePrefix(">").trimStart())
                    blocks.add(QuoteBlock(quote))
                    continue
                }
                trimmed.contains('|') && i + 1 < lines.size && tableSeparator.matches(lines[i + 1]) -> {
                    flush()
                    val header = cells(trimmed)
                    val aligns = cells(lines[i + 1]).map { c ->
                        when {
                            c.startsWith(":") && c.endsWith(":") -> 'c'
                            c.endsWith(":") -> 'r'
                            else -> 'l'
                        }
                    }
                    i += 2
                    val rows = ArrayList<List<String>>()
                    while (i < lines.size && lines[i].contains('|') && lines[i].isNotBlank()) rows.add(cells(lines[i++]))
                    blocks.add(TableBlock(header, aligns, rows))
                    continue
                }
                image.matches(trimmed) -> {
                    flush()
                    val m = image.find(trimmed)!!
                    blocks.add(ImageBlock(m.groupValues[1], m.groupValues[2]))
                }
                bullet.matches(line) -> {
                    flush()
                    val m = bullet.find(line)!!
                    val indent = m.groupValues[1].replace("\t", "    ").length
                    val number = m.groupValues[3]
                    val task = m.groupValues[5].takeIf { m.groupValues[4].isNotEmpty() }
                    blocks.add(BulletBlock(number.isNotEmpty(), number.toIntOrNull() ?: 0, m.groupValues[6], indent / 2,
                        task?.let { it.equals("x", ignoreCase = true) }))
                }
                else -> paragraph.add(line)
            }
            i++
        }
        flush()
        return blocks
    }

    private fun cells(line: String): List<String> =
        line.trim().removePrefix("|").removeSuffix("|").split('|').map { it.trim() }

    /** [text] with its inline marks (bold, italic, strike, code, links) styled, in [color]. */
    @JvmStatic
    fun buildStyledText(color: Color, text: String): AnnotatedString = buildAnnotatedString {
        withStyle(SpanStyle(color = color)) { appendInline(text) }
    }

    private fun AnnotatedString.Builder.appendInline(text: String) {
        var at = 0
        for (m in inline.findAll(text)) {
            append(text.substring(at, m.range.first))
            val g = m.groupValues
            when {
                g[1].isNotEmpty() || g[2].isNotEmpty() -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { appendInline(g[1].ifEmpty { g[2] }) }
                g[3].isNotEmpty() -> withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) { appendInline(g[3]) }
                g[4].isNotEmpty() -> withStyle(SpanStyle(fontFamily = FontFamily.Monospace, background = AppColors.highlight.copy(alpha = 0.5f))) { append(g[4]) }
                g[5].isNotEmpty() -> withStyle(SpanStyle(color = AppColors.accent, textDecoration = TextDecoration.Underline)) { append(g[5]) }
                else -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { appendInline(g[7].ifEmpty { g[8] }) }
            }
            at = m.range.last + 1
        }
        append(text.substring(at))
    }

    /** A paragraph of [raw] text in [color]. */
    @Composable
    fun paragraph(raw: String, color: Color) {
        Text(buildStyledText(color, raw), color = color, fontSize = 15.sp, lineHeight = 22.sp)
    }

    /** A list item: its mark (•, the number, or a task box), indented by its level. */
    @Composable
    fun render(item: BulletBlock, color: Color) {
        val mark = when {
            item.taskDone == true -> "☑"
            item.taskDone == false -> "☐"
            item.ordered -> "${item.index}."
            else -> "•"
        }
        Row(Modifier.padding(start = (item.level * 14).dp)) {
            Text(mark, color = color, fontSize = 15.sp, lineHeight = 22.sp)
            Spacer(Modifier.width(6.dp))
            Text(buildStyledText(color, item.raw), color = color, fontSize = 15.sp, lineHeight = 22.sp)
        }
    }
}
