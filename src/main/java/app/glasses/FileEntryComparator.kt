/*
 * Orders FileItems for a file listing. A directory always sorts before a file, and two entries of
 * the same kind follow the sort order currently set on the controller's activity: by size,
 * modified time, lowercased extension or lowercased name. The source must be a
 * FileManagerController, because its activity supplies that order.
 */
package app.glasses

import app.filemanager.ui.SortOrder
import app.timer.FileItem
import java.util.Locale

/**
 * Kind 0 sorts FileItems by the activity's sort order.
 */
class FileEntryComparator(val source: Any, val kind: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        // The when has only an else branch, so every kind value, not just 0, compares FileItems. A
        // null or non-FileItem argument makes the cast throw.
        return when (kind) {
            else -> {
                val a = first as FileItem
                val b = second as FileItem
                if (a.isDirectory != b.isDirectory) {
                    if (a.isDirectory) -1 else 1
                } else {
                    val fileManager = source as FileManagerController
                    when (fileManager.activity.sortOrder.value) {
                        SortOrder.SIZE_ASC -> a.size.compareTo(b.size)
                        SortOrder.SIZE_DESC -> b.size.compareTo(a.size)
                        SortOrder.DATE_ASC -> a.modified.compareTo(b.modified)
                        SortOrder.DATE_DESC -> b.modified.compareTo(a.modified)
                        SortOrder.EXT_ASC -> {
                            // A name with no dot yields an empty extension, so files without an
                            // extension come first in ascending order. For example, "A.TXT" gives
                            // "txt".
                            val extA = a.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
                            val extB = b.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
                            extA.compareTo(extB)
                        }
                        SortOrder.EXT_DESC -> {
                            val extB = b.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
                            val extA = a.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
                            extB.compareTo(extA)
                        }
                        // NAME_DESC swaps the operands, and any other order value compares the
                        // lowercased names from a to b.
                        SortOrder.NAME_DESC -> b.name.lowercase(Locale.ROOT).compareTo(a.name.lowercase(Locale.ROOT))
                        else -> a.name.lowercase(Locale.ROOT).compareTo(b.name.lowercase(Locale.ROOT))
                    }
                }
            }
        }
    }
}
