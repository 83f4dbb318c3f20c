/*
 * Renders a parsed TableBlock as a rounded card. The card has a tinted strip with an icon, a label
 * and row and column counts, then a divider. Below that is a horizontally scrollable body holding
 * the header row, another divider and the body rows with alternating shading. TableRow draws one
 * row and is called once for the header and once for each body row, all sharing the table's
 * alignment list.
 */
package app.store

import app.text.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TableChart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvidex.phone.R

@Composable
fun MarkdownTableCard(table: TableBlock) {
    // Remembered, so the horizontal scroll offset survives recomposition of the card.
    val scrollState = rememberScrollState()
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(AppColors.surface)
                .border(1.dp, AppColors.border, RoundedCornerShape(10.dp)),
    ) {
        // The strip has a fixed 30dp height, with the accent color at 12% alpha as its background.
        Row(
            Modifier
                .fillMaxWidth()
                .height(30.dp)
                .background(AppColors.accent.copy(alpha = 0.12f))
                .padding(horizontal = 8.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Outlined.TableChart, null, Modifier.size(14.dp), tint = AppColors.accent)
            Spacer(Modifier.width(6.dp))
            Text(
                stringResource(R.string.chat_table_label),
                color = AppColors.accent,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.8.sp,
            )
            Spacer(Modifier.width(8.dp))
            // The format arguments are the body row count, then the column count taken from the
            // header. For example, a table with 3 body rows under a 4-cell header passes 3 and 4;
            // the header row is not counted as a row.
            Text(
                stringResource(R.string.chat_table_meta, table.rows.size, table.header.size),
                color = AppColors.secondaryText,
                fontSize = 10.sp,
            )
        }
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(AppColors.border),
        )
        // IntrinsicSize.Max sizes this column to its widest row. That lets the fillMaxWidth
        // divider and the rows span the whole table instead of the viewport, while
        // horizontalScroll lets a table wider than the card scroll sideways.
        Column(
            modifier = Modifier
                .horizontalScroll(scrollState)
                .width(IntrinsicSize.Max)
                .padding(horizontal = 0.dp, vertical = 2.dp),
        ) {
            TableRow(table.header, table.aligns, header = true)
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(AppColors.border),
            )
            // Zebra shading goes on odd indices, so the first body row is plain, the second
            // shaded, the third plain, and so on.
            table.rows.forEachIndexed { index, row ->
                TableRow(row, table.aligns, header = false, zebra = index % 2 == 1)
            }
        }
    }
}

@Composable
fun TableRow(
    cells: List<String>,
    aligns: List<Char>,
    header: Boolean,
    zebra: Boolean = false,
) {
    // Header takes precedence over zebra, so a row with both flags uses the full highlight color.
    Row(
        modifier = Modifier
            .background(
                when {
                    header -> AppColors.highlight
                    zebra -> AppColors.highlight.copy(alpha = 0.45f)
                    else -> AppColors.surface
                },
            )
            .padding(horizontal = 0.dp, vertical = 1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each cell is clamped to a width between 72dp and 200dp and up to 4 lines, with its text
        // styled through ChatMarkdown. Alignment is looked up per column with getOrNull: 'c'
        // centers, 'r' aligns to the end, and any other character or a missing entry aligns to the
        // start.
        cells.forEachIndexed { index, cell ->
            Text(
                ChatMarkdown.buildStyledText(AppColors.textColor, cell),
                modifier = Modifier
                    .widthIn(min = 72.dp, max = 200.dp)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                color = AppColors.textColor,
                fontSize = 12.sp,
                fontWeight = if (header) FontWeight.SemiBold else FontWeight.Normal,
                textAlign = when (aligns.getOrNull(index)) {
                    'c' -> TextAlign.Center
                    'r' -> TextAlign.End
                    else -> TextAlign.Start
                },
                lineHeight = 17.sp,
                maxLines = 4,
            )
            // Draws a separator only between cells, never after the last one, at a fixed 30dp
            // whatever the cell height.
            if (index != cells.lastIndex) {
                Box(
                    Modifier
                        .width(1.dp)
                        .height(30.dp)
                        .background(AppColors.border),
                )
            }
        }
    }
}
