package app.glasses

/** How an install of the link app on the glasses ended. */
data class QualerixLinkInstallResult(val success: Boolean, val message: String?)
