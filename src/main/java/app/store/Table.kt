package app.store

import androidx.compose.ui.Alignment

/**
 * As a data class, equality and copy cover header, aligns and rows, with lists compared by
 * content.
 */
data class Table(
    val header: List<TableCell>,
    val aligns: List<Alignment.Horizontal>,
    val rows: List<List<TableCell>>
) : DiagramSpec
