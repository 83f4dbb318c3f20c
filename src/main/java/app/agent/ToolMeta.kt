package app.agent

import android.content.Context
import androidx.annotation.StringRes

/**
 * Central metadata record for each tool.
 *
 * 名字走双源：[displayNameRes] [descriptionRes] 是 string 资源 id，
 * [dynamicName] [dynamicDescription] 是运行期覆盖值。
 * 用 [resolveDisplayName] / [resolveDescription] 取值，dynamic 优先，为空时取 res。
 */
data class ToolMeta(
    val name: String,
    val group: String,
    @StringRes val displayNameRes: Int,
    @StringRes val descriptionRes: Int,
    val dynamicName: String?,
    val dynamicDescription: String?,
    val category: DeviceType,
    val hidden: Boolean = false,
    val pageOnly: Boolean = false,
) {
    /**
     * Only null falls back to the resource, so a non-null dynamicName is returned even when empty.
     * getString throws for an id that is not a string resource.
     */
    fun resolveDisplayName(ctx: Context): String =
        dynamicName ?: ctx.getString(displayNameRes)

    fun resolveDescription(ctx: Context): String =
        dynamicDescription ?: ctx.getString(descriptionRes)
}
