package app.store

import androidx.compose.ui.graphics.vector.ImageVector

/** An entry of the chat's "/" menu: its [label] and [icon], and what a tap runs ([onClick]). */
class ActionItem(val label: String, val icon: ImageVector, val onClick: () -> Unit)
