package app.permission

import android.content.Context

/** A permission's label as the permission lists show it ([kind] 0: its label string). */
class PermissionLabelFormatter(val context: Context, val kind: Int) : (PermissionType) -> CharSequence {
    override fun invoke(permission: PermissionType): CharSequence = context.getString(permission.labelRes)
}
