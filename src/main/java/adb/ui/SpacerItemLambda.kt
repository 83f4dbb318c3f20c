/*
 * Supplies a lazy-list item that is only a 4dp vertical gap, used to space neighbouring rows.
 */
package adb.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val SpacerItemLambda: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(4.dp)) }
