/*
 * Renders the body of the attach sheet: a bold heading, then one row per attachment kind. Each row
 * is built by AttachOption from an icon, a title, a description, an accent color and the callback
 * passed for it. The file, image and photo rows are always present. The device status row is added
 * only when the caller passes a non-null onDeviceStatus.
 */
package app.store

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

/** Content of the chat attach bottom sheet; the device status row only appears when a callback is given. */
@Composable
fun ChatAttachSheetContent(
    onPickFile: () -> Unit,
    onPickImage: () -> Unit,
    onTakePhoto: () -> Unit,
    onDeviceStatus: (() -> Unit)?,
) {
    // The 12.dp bottom padding leaves space under the last row, whether that is the photo row or
    // the device status row.
    Column(
        modifier = Modifier.padding(bottom = 12.dp),
    ) {
        Text(
            stringResource(R.string.app_close_attach),
            modifier = Modifier.padding(start = 20.dp, top = 4.dp, bottom = 10.dp),
            color = AppColors.titleText(),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
        // Rows are emitted in declaration order, so file, image and photo always appear in that
        // sequence above the optional device status row.
        AttachOption(Icons.Filled.Description, stringResource(R.string.app_attach_file), stringResource(R.string.app_attach_kind_file), AppColors.fileAccent(), onPickFile)
        AttachOption(Icons.Filled.Image, stringResource(R.string.app_attach_image), stringResource(R.string.app_attach_image_desc), AppColors.imageAccent(), onPickImage)
        AttachOption(Icons.Filled.PhotoCamera, stringResource(R.string.app_attach_photo), stringResource(R.string.app_attach_photo_desc), AppColors.cameraAccent(), onTakePhoto)
        // let hands the non-null callback in as it, so this row is composed only when a callback
        // was given. With null, nothing is emitted and the column ends after the photo row.
        onDeviceStatus?.let {
            AttachOption(Icons.Filled.Refresh, stringResource(R.string.app_attach_device_status), stringResource(R.string.app_attach_device_status_desc), AppColors.refreshAccent(), it)
        }
    }
}
