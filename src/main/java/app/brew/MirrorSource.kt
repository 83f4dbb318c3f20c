package app.brew

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A screen mirroring implementation the user can select.
 */
data class MirrorSource(
    val id: String,
    val name: String,
    val url: String,
    @StringRes val descriptionRes: Int,
    @DrawableRes val iconRes: Int?,
    // Optional icon URL; null when there is none.
    val iconUrl: String? = null
)
