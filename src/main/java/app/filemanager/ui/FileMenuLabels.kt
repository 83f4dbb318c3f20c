package app.filemanager.ui

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DriveFileMove
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.GetApp
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import app.text.AppColors
import com.belvidex.phone.R

// The labels and icons of a file's menu entries.

/** "Install", or the busy text [installText] while [title] installs. */
@Composable
fun InstallLabel(isInstalling: Boolean, installText: Int, context: Context, title: String) {
    Text(if (isInstalling) context.getString(installText) else context.getString(R.string.fm_menu_install, title))
}

@Composable
fun InstallIcon(isInstalling: Boolean) = MenuIcon(if (isInstalling) Icons.Filled.HourglassEmpty else Icons.Filled.GetApp)

@Composable fun RenameLabel(context: Context) = Text(context.getString(R.string.fm_menu_rename))
@Composable fun RenameIcon() = MenuIcon(Icons.Filled.Edit)
@Composable fun CopyLabel(context: Context) = Text(context.getString(R.string.fm_menu_copy))
@Composable fun CopyIcon() = MenuIcon(Icons.Filled.ContentCopy)
@Composable fun MoveLabel(context: Context) = Text(context.getString(R.string.fm_menu_move))
@Composable fun MoveIcon() = MenuIcon(Icons.Filled.DriveFileMove)
@Composable fun DeleteLabel(context: Context) = Text(context.getString(R.string.action_delete), color = AppColors.danger())
@Composable fun DeleteIcon() = Icon(Icons.Filled.Delete, contentDescription = null, tint = AppColors.danger())
@Composable fun ShareLabel(context: Context) = Text(context.getString(R.string.fm_menu_share))
@Composable fun ShareIcon() = MenuIcon(Icons.Filled.Share)
@Composable fun FavoriteLabel(context: Context) = Text(context.getString(R.string.fm_menu_favorite))
@Composable fun FavoriteIcon() = MenuIcon(Icons.Filled.Star)
@Composable fun DetailsLabel(context: Context) = Text(context.getString(R.string.fm_menu_details))
@Composable fun DetailsIcon() = MenuIcon(Icons.Filled.Info)

@Composable
private fun MenuIcon(icon: ImageVector) = Icon(icon, contentDescription = null, tint = AppColors.textSecondary())
