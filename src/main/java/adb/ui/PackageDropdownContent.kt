/*
 * Fills a dropdown menu column with an optional "no package" row followed by one row per entry of
 * packages, in list order. The selected row gets a 12% alpha tint of highlightColor behind a 4.dp
 * rounded shape. A package row counts as selected when it equals selectedPackage. The "no package"
 * row counts as selected when selectedPackage is blank. Each click goes through a remembered
 * action that receives onSelect and expanded.
 */
package adb.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.filemanager.ui.ClearTextAction
import app.settings.ResetOnClickAction

/**
 * Content renderer for the dropdown menu.
 */
@Composable
fun ColumnScope.PackageDropdownContent(
    noPackageLabel: String?,
    selectedPackage: String,
    onSelect: (String) -> Unit,
    highlightColor: Color,
    packages: List<String>,
    expanded: MutableState<Boolean>
) {
    /**
     * Reading the states inside this lambda makes the menu redraw when they change.
     */
        // A null label leaves out the "no package" row, so only package rows are shown.
        val label = noPackageLabel
        if (label != null) {
            // The "no package" entry counts as selected while nothing is chosen
            val noPackageSelected = selectedPackage.isBlank()
            // Both row kinds pass highlightColor to their text composable as its packed value
            // converted to Long and invoke it directly with the current composer.
            DropdownMenuItem(
                text = { BoldTextComposable(highlightColor.value.toLong(), label, noPackageSelected).invoke(currentComposer, 0) },
                onClick = remember(onSelect) { { ClearTextAction(onSelect, expanded, 6).invoke(); Unit } },
                modifier = Modifier
                    .background(
                        if (noPackageSelected) highlightColor.copy(alpha = 0.12f) else Color.Transparent,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 0.dp, vertical = 2.dp)
            )
        }
        // Duplicate entries in packages produce duplicate rows, and every copy equal to
        // selectedPackage is tinted.
        for (pkg in packages) {
            // Comparison is by exact string, so a blank selectedPackage matches no package row
            // unless packages holds that same blank string.
            val isSelected = pkg == selectedPackage
            // The click action is remembered per onSelect and pkg, so each row keeps its own
            // action across recompositions while that pair is unchanged.
            DropdownMenuItem(
                text = { EllipsisTextComposable(highlightColor.value.toLong(), pkg, isSelected).invoke(currentComposer, 0) },
                onClick = remember(onSelect, pkg) { { ResetOnClickAction(onSelect, pkg, expanded, 1).invoke(); Unit } },
                modifier = Modifier
                    .background(
                        if (isSelected) highlightColor.copy(alpha = 0.12f) else Color.Transparent,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 0.dp, vertical = 2.dp)
            )
        }
    }
