package app.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.hudtheme.HudThemeUtils

/** Opens the system page where this app may draw over other apps; the app's details page if that one can't open. */
fun Context.openOverlayPermissionSettings() {
    HudThemeUtils.tryStartSettingsIntents(
        this,
        listOf(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), HudThemeUtils.appDetailsIntent(this)),
    )
}
