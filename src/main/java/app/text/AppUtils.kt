/*
 * Reports whether each permission the app uses is in force, and turns permission lists into joined
 * labels, missing-permission lists and runtime-request names. isPermissionGranted is the central
 * check. It first treats any permission whose minimum SDK is above the device's as granted. It
 * then sends special-access permissions to their own system queries and all others to a plain
 * self-permission check. missingPermissions filters through that check, and toManifestNames
 * applies the same SDK cut before expanding names. Nothing is cached, so every call reads the
 * current system state.
 */
package app.text

import accessibility.AccessibilityServiceState
import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.Settings
import app.permission.PermissionLabelFormatter
import app.permission.PermissionType
import androidx.core.app.NotificationManagerCompat
import app.permission.PermissionChecker

/**
 * PermissionType's companion (PermissionType.companion is AppUtils(5)): the permission checks
 * and lists the permission screens use.
 */
class AppUtils(@JvmField val kind: Int) {
    companion object {
        /** 某權限是否已授予；系統版本低於該權限要求的最低 SDK 時視為已授予。 */
        @JvmStatic
        fun isPermissionGranted(context: Context, permission: PermissionType): Boolean {
            // A minSdk of 0 or less means there is no floor, so the check continues. For example,
            // minSdk 33 on an SDK 31 device returns true without querying anything.
            if (permission.minSdk > 0 && Build.VERSION.SDK_INT < permission.minSdk) return true
            return when (permission) {
                PermissionType.OVERLAY -> canDrawOverlays(context)
                PermissionType.ACCESSIBILITY -> AccessibilityServiceState.isEnabled(context)
                PermissionType.EXACT_ALARM -> canScheduleExactAlarms(context)
                // Any exception while reading the enabled listener packages is treated as not
                // granted.
                PermissionType.NOTIFICATION_LISTEN ->
                    kotlin.runCatching { NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName) }.getOrDefault(false)
                // Below API 30 there is no separate all-files grant, so it reads as granted. On
                // API 30 and up, a thrown exception reads as false.
                PermissionType.ALL_FILES ->
                    Build.VERSION.SDK_INT < 30 || kotlin.runCatching { Environment.isExternalStorageManager() }.getOrDefault(false)
                else -> PermissionChecker.checkSelfPermission(context, permission.permissionName) == android.content.pm.PackageManager.PERMISSION_GRANTED
            }
        }

        /** 清單轉頓號分隔標籤。 */
        @JvmStatic
        fun permissionsLabel(context: Context, handles: Collection<PermissionType>): String =
            handles.toList().joinToString("、", transform = PermissionLabelFormatter(context, 0))

        /** 未授予的權限清單。 */
        @JvmStatic
        fun missingPermissions(context: Context, permissions: Collection<PermissionType>): List<PermissionType> =
            permissions.filter {
                // The input order is kept, and an entry that appears twice in the input stays
                // twice in the output.
                !isPermissionGranted(context, it)
            }.toList()

        /** 標記為可選的權限。 */
        @JvmStatic
        fun optionalPermissions(): ArrayList<PermissionType> =
            ArrayList(
                PermissionType
                    .values()
                    .filter { it.isOptional },
            )

        /**
         * 權限清單轉可於執行期申請的 manifest 名（排除不可申請者與高於目前版本者）；各項附帶其備用權限名。
         */
        @JvmStatic
        fun toManifestNames(handles: Collection<PermissionType>): Array<String> =
            handles
                .filter {
                    // An entry that fails either test adds nothing, so a non-empty input can give
                    // an empty array. Each kept entry's fallback names follow directly after its
                    // own name.
                    it.isRuntimeRequestable() && it.minSdk <= Build.VERSION.SDK_INT
                }.flatMap { permission -> listOf(permission.permissionName) + permission.fallbackPermissions.map { it as String } }
                .toTypedArray()

        @JvmStatic
        fun canDrawOverlays(context: Context): Boolean =
            runCatching {
                // An exception thrown by the settings query counts as no overlay permission.
                Settings.canDrawOverlays(context)
            }.getOrDefault(false)

        // Android 12（API 31）以下無需申請精確鬧鐘。
        @JvmStatic
        fun canScheduleExactAlarms(context: Context): Boolean {
            if (Build.VERSION.SDK_INT < 31) return true
            // A missing AlarmManager service or a thrown exception both give false.
            return runCatching {
                context.getSystemService(AlarmManager::class.java)?.canScheduleExactAlarms() ?: false
            }.getOrDefault(false)
        }
    }
}
