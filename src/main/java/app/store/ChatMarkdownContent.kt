/*
 * Lays out a list of parsed Markdown blocks in order, in one full-width column. Each block gets a
 * spacer whose height depends on its type and position, then a `when` on the block type picks its
 * renderer. Heading, quote and image-caption text is styled through ChatMarkdown.buildStyledText.
 * Paragraphs and bullets are passed to ChatMarkdown. Formulas, diagrams and charts all use
 * WebRenderCard with a different ContentKind, and code, tables and images use their own cards.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

/**
 * 按块类型渲染已解析的 Markdown 内容，块之间按类型留出间距。
 */
@Composable
fun ChatMarkdownContent(modifier: Modifier, blocks: List<MarkdownBlock>, textColor: Color) {
    Column(modifier.fillMaxWidth()) {
        // withIndex lets the first block be recognised, so the list does not start with a gap.
        for ((i, block) in blocks.withIndex()) {
            // The gap goes above each block, so it separates the block from the one before it. For
            // example, a heading at index 3 sits 10.dp below block 2, but a heading at index 0
            // gets 0.dp because the index check is tested first. Types not listed here, such as
            // ParagraphBlock, fall back to 6.dp.
            val topSpacing = when {
                i == 0 -> 0.dp
                block is HeadingBlock -> 10.dp
                block is BulletBlock -> 3.dp
                block is CodeBlock -> 6.dp
                block is TableBlock -> 8.dp
                block is ImageBlock -> 8.dp
                block is QuoteBlock -> 8.dp
                block is RuleBlock -> 10.dp
                block is FormulaBlock -> 8.dp
                block is DiagramBlock -> 8.dp
                block is ChartBlock -> 8.dp
                else -> 6.dp
            }
            // The spacer is emitted even when its height is 0.dp, so every block adds a spacer and
            // its content to the column.
            Spacer(Modifier.height(topSpacing))
            when (block) {
                is HeadingBlock -> {
                    val line = block.text
                    // Headings ignore the textColor parameter and always use the primary theme
                    // colour, both for the styled string and for the Text colour.
                    val style = ChatMarkdown.buildStyledText(AppColors.textPrimary(), line)
                    val styleColor = AppColors.textPrimary()
                    // Levels 1 and 2 get 17.sp and 16.sp. Every other level value, including 3 and
                    // above, renders at 15.sp.
                    val fontSize = when (block.level) {
                        1 -> 17.sp
                        2 -> 16.sp
                        else -> 15.sp
                    }
                    Text(
                        text = style,
                        color = styleColor,
                        fontSize = fontSize,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 22.sp
                    )
                }
                is ParagraphBlock -> {
                    val raw = block.raw
                    ChatMarkdown.paragraph(raw, textColor)
                }
                is BulletBlock -> {
                    val textColorBullet = textColor
                    ChatMarkdown.render(block, textColorBullet)
                }
                is CodeBlock -> {
                    val lang = block.lang
                    val code = block.code
                    CodeBlockCard(lang, code)
                }
                is TableBlock -> {
                    MarkdownTableCard(block)
                }
                is FormulaBlock -> {
                    // Formulas, diagrams and charts differ only in the ContentKind passed along
                    // with their source string.
                    WebRenderCard(
                        kind = ContentKind.KATEX,
                        source = block.tex
                    )
                }
                is DiagramBlock -> {
                    WebRenderCard(
                        kind = ContentKind.MERMAID,
                        source = block.code
                    )
                }
                is ChartBlock -> {
                    WebRenderCard(
                        kind = ContentKind.CHART,
                        source = block.code
                    )
                }
                is QuoteBlock -> {
                    // The bar is an empty Box, so it stays at its 16.dp minimum height.
                    // CenterVertically keeps it centred beside the text, however many lines the
                    // quote has.
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            Modifier
                                .width(2.dp)
                                .heightIn(min = 16.dp)
                                .clip(RoundedCornerShape(1.dp))
                                .background(AppColors.textSecondary().copy(alpha = 0.5f))
                        )
                        Spacer(Modifier.width(8.dp))
                        // Joining with newlines keeps each quote line on its own line inside a
                        // single Text. An empty lines list gives an empty string.
                        val quoteText = block.lines.joinToString("\n")
                        // copy sets alpha rather than multiplying it. So an opaque textColor
                        // becomes alpha 0.85, and a textColor already at alpha 0.5 also ends up at
                        // 0.85.
                        val quoteColor = textColor.copy(alpha = 0.85f)
                        Text(
                            text = ChatMarkdown.buildStyledText(quoteColor, quoteText),
                            color = quoteColor,
                            fontSize = 14.sp,
                            fontStyle = FontStyle.Italic,
                            lineHeight = 20.sp
                        )
                    }
                }
                is RuleBlock -> {
                    // The padding comes before the height, so the box is 5.dp tall. Only the inner
                    // 1.dp strip is painted with the divider colour.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 2.dp)
                            .height(1.dp)
                            .background(AppColors.divider())
                    )
                }
                is ImageBlock -> {
                    ChatImageCard(block.src)
                    val alt = block.alt
                    // A blank or whitespace-only alt adds no caption under the image card.
                    if (alt.isNotBlank()) {
                        Text(
                            text = ChatMarkdown.buildStyledText(AppColors.textSecondary(), alt),
                            color = AppColors.textSecondary(),
                            fontSize = 12.sp,
                            lineHeight = 16.sp
                        )
                    }
                }
            }
        }
    }
}
