/*
 * Fills a file's dropdown menu with actions and groups them with dividers. Rename and copy appear
 * only for files. Install appears only for files whose names end in .apk, and only when an install
 * callback is given. Move, delete, share, favorite and details appear for directories too. Each
 * click handler sets expanded to false and then runs its callback.
 */
package app.filemanager.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.timer.FileItem
import java.util.Locale

@Composable
internal fun ColumnScope.FileItemMenuContent(
    item: FileItem,
    onInstall: (() -> Unit)?,
    installingFile: String?,
    onRename: () -> Unit,
    onCopy: () -> Unit,
    onMove: () -> Unit,
    onDelete: () -> Unit,
    onShare: () -> Unit,
    onFavorite: () -> Unit,
    onDetails: () -> Unit,
    installText: Int,
    busyText: Context,
    title: String,
    expanded: MutableState<Boolean>
) {
    // Install, rename and copy are only offered for files, not for directories
    if (!item.isDirectory) {
        if (item.name.lowercase(Locale.ROOT).endsWith(".apk") && onInstall != null) {
            // The entry counts as busy only when the install in progress is for this exact path.
            val isInstalling = installingFile == item.path
            // Keyed on isInstalling so the captured flag is current; the check inside repeats what
            // enabled = !isInstalling already blocks in the UI.
            val installAction = remember(isInstalling, onInstall) {
                {
                    if (!isInstalling) {
                        // The menu is closed before the callback runs, so any dialog or screen the
                        // callback opens does not appear under an open menu.
                        expanded.value = false
                        onInstall()
                    }
                }
            }
            DropdownMenuItem(
                text = { InstallLabel(isInstalling, installText, busyText, title) },
                onClick = installAction,
                leadingIcon = { InstallIcon(isInstalling) },
                enabled = !isInstalling
            )
            HorizontalDivider()
        }
        // Each remember is keyed only on its callback; expanded is captured from the first
        // composition, so a new state object passed later would not be the one these handlers
        // close.
        val onRenameAction = remember(onRename) {
            {
                expanded.value = false
                onRename()
            }
        }
        DropdownMenuItem(
            text = { RenameLabel(busyText) },
            onClick = onRenameAction,
            leadingIcon = { RenameIcon() }
        )
        val onCopyAction = remember(onCopy) {
            {
                expanded.value = false
                onCopy()
            }
        }
        DropdownMenuItem(
            text = { CopyLabel(busyText) },
            onClick = onCopyAction,
            leadingIcon = { CopyIcon() }
        )
        HorizontalDivider()
    }
    // From here on the entries are outside the directory check, so directories get move, delete,
    // share, favorite and details.
    val onMoveAction = remember(onMove) {
        {
            expanded.value = false
            onMove()
        }
    }
    DropdownMenuItem(
        text = { MoveLabel(busyText) },
        onClick = onMoveAction,
        leadingIcon = { MoveIcon() }
    )
    val onDeleteAction = remember(onDelete) {
        {
            expanded.value = false
            onDelete()
        }
    }
    DropdownMenuItem(
        text = { DeleteLabel(busyText) },
        onClick = onDeleteAction,
        leadingIcon = { DeleteIcon() }
    )
    val onShareAction = remember(onShare) {
        {
            expanded.value = false
            onShare()
        }
    }
    DropdownMenuItem(
        text = { ShareLabel(busyText) },
        onClick = onShareAction,
        leadingIcon = { ShareIcon() }
    )
    // Dividers split the menu into groups: edit actions, then favorite, then details.
    HorizontalDivider()
    val onFavoriteAction = remember(onFavorite) {
        {
            expanded.value = false
            onFavorite()
        }
    }
    DropdownMenuItem(
        text = { FavoriteLabel(busyText) },
        onClick = onFavoriteAction,
        leadingIcon = { FavoriteIcon() }
    )
    HorizontalDivider()
    val onDetailsAction = remember(onDetails) {
        {
            expanded.value = false
            onDetails()
        }
    }
    DropdownMenuItem(
        text = { DetailsLabel(busyText) },
        onClick = onDetailsAction,
        leadingIcon = { DetailsIcon() }
    )
}
