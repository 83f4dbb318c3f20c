package app.filemanager.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.timer.FileItem
import com.belvidex.phone.R

/**
 * The file manager's rows: one entry of the listing with its menu, a label/value line of the
 * details dialog, and the small helpers the dialogs' actions share.
 */
object DetailRow {

    /**
     * One entry of the listing. A tap opens it (or toggles it in [selectionMode]); the checkbox
     * shows while [selectedCount] > 0 or in [selectionMode]; the overflow icon opens the entry's
     * menu ([FileItemMenuContent]), where [installingFile] is the path being installed,
     * [installText] the busy text's resource and [installTitle] the name the install entry shows.
     */
    @Composable
    operator fun invoke(
        item: FileItem,
        selected: Boolean,
        onOpen: () -> Unit,
        onCopy: () -> Unit,
        onMove: () -> Unit,
        onRename: () -> Unit,
        onDelete: () -> Unit,
        onShare: () -> Unit,
        onInfo: () -> Unit,
        onFavorite: () -> Unit,
        onSelect: () -> Unit,
        onInstall: (() -> Unit)?,
        selectedCount: Int,
        installingFile: String,
        installText: Int,
        installTitle: String,
        selectionMode: Boolean,
    ) {
        val context = LocalContext.current
        val expanded = remember { mutableStateOf(false) }
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = if (selectionMode) onSelect else onOpen)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (selectionMode || selectedCount > 0) {
                Checkbox(checked = selected, onCheckedChange = { onSelect() })
            }
            Icon(
                if (item.isDirectory) Icons.Filled.Folder else Icons.Outlined.Description,
                contentDescription = null,
                tint = if (item.isDirectory) AppColors.accent() else AppColors.textSecondary(),
            )
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(item.name, color = AppColors.textPrimary(), maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    if (item.isDirectory) context.getString(R.string.fm_kind_folder) else formatSize(item.size),
                    color = AppColors.textSecondary(),
                    fontSize = 12.sp,
                )
            }
            Box {
                IconButton(onClick = { expanded.value = true }) {
                    Icon(Icons.Outlined.MoreVert, contentDescription = context.getString(R.string.fm_more_options))
                }
                DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                    FileItemMenuContent(
                        item, onInstall, installingFile, onRename, onCopy, onMove, onDelete, onShare, onFavorite, onInfo,
                        installText, context, installTitle, expanded,
                    )
                }
            }
        }
    }

    /** One line of the details dialog: [label] on the left, [value] on the right. */
    @Composable
    fun Item(label: String, value: String) {
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
            Text(label, color = AppColors.textSecondary(), modifier = Modifier.width(88.dp))
            Text(value, color = AppColors.textPrimary())
        }
    }

    /** A compact entry: the item's name and size (or kind), tapping runs [onClick]. */
    @Composable
    fun Item(item: FileItem, onClick: () -> Unit) {
        val context = LocalContext.current
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp)) {
            Text(item.name, color = AppColors.textPrimary(), modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(if (item.isDirectory) context.getString(R.string.fm_kind_folder) else formatSize(item.size), color = AppColors.textSecondary())
        }
    }

    /** Bytes as B, KB, MB or GB with one decimal above bytes: 1536 gives "1.5 KB". */
    @JvmStatic
    fun formatSize(size: Long): String = when {
        size < 1024 -> "$size B"
        size < 1024L * 1024 -> String.format("%.1f KB", size / 1024.0)
        size < 1024L * 1024 * 1024 -> String.format("%.1f MB", size / (1024.0 * 1024))
        else -> String.format("%.1f GB", size / (1024.0 * 1024 * 1024))
    }

    /** Writes [value] into a Boolean state (the dialogs' open flags). */
    @JvmStatic
    fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
