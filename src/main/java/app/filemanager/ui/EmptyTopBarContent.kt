/*
 * Provides a row-scoped composable lambda that draws nothing, for empty top-bar slots.
 */
package app.filemanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal val EmptyTopBarContent: @Composable RowScope.() -> Unit = {}
