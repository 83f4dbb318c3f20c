package com.belvidex.phone.permission

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.hudtheme.HudThemeUtils
import app.permission.PermissionDialogClickListener
import app.permission.PermissionType
import app.text.AppColors
import app.text.AppText
import app.text.AppUtils
import com.belvidex.phone.app.R

/**
 * Asks for the permissions the app still lacks: Request asks the system (runtime permissions,
 * request code 36865), a permission that cannot be asked at runtime opens its settings page.
 * It closes once nothing is missing.
 */
class PermissionRequestActivity : ComponentActivity() {
    private val missing = mutableStateOf<List<PermissionType>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(Modifier.fillMaxSize().background(AppColors.background()).padding(20.dp)) {
                Text(getString(R.string.permission_request_title), color = AppColors.textPrimary(), fontSize = 20.sp)
                Spacer(Modifier.height(12.dp))
                for (type in missing.value) {
                    Text(getString(type.labelRes), color = AppColors.textSecondary(), fontSize = 14.sp, modifier = Modifier.padding(vertical = 4.dp))
                }
                Spacer(Modifier.height(16.dp))
                AppText.ActionButton(getString(R.string.permission_request_button), { PermissionDialogClickListener(this@PermissionRequestActivity, missing.value, 0).onClick(null, 0) }, Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                AppText.ActionButton(getString(R.string.permission_request_settings), { PermissionDialogClickListener(this@PermissionRequestActivity, missing.value, 1).onClick(null, 1) }, Modifier.fillMaxWidth(), AppColors.textSecondary())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    @Deprecated("Deprecated in Android")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 36865) refresh()
    }

    /** Re-reads what is missing; with nothing left the screen closes with RESULT_OK. */
    private fun refresh() {
        missing.value = AppUtils.missingPermissions(this, allPermissions)
        if (missing.value.isEmpty()) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /** Opens the system page where [type] is granted (this app's details when it has none); [finishAfter] closes this screen. */
    fun openPermissionSettings(type: PermissionType, finishAfter: Boolean) {
        val app = Uri.parse("package:$packageName")
        when (type) {
            PermissionType.ALL_FILES -> HudThemeUtils.openAllFilesAccessSettings(this)
            PermissionType.ACCESSIBILITY -> HudThemeUtils.openAccessibilitySettings(this)
            else -> {
                val page = when {
                    type == PermissionType.OVERLAY -> Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app)
                    type == PermissionType.EXACT_ALARM && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, app)
                    type == PermissionType.NOTIFICATION_LISTEN -> Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                    else -> null
                }
                HudThemeUtils.tryStartSettingsIntents(this, listOfNotNull(page, HudThemeUtils.appDetailsIntent(this)))
            }
        }
        if (finishAfter) finish()
    }

    companion object {
        /** Every permission the app uses, optional ones included. */
        @JvmField
        val allPermissions: List<PermissionType> = PermissionType.values().toList()
    }
}
