/*
 * Renders a scrollable checklist of name and digest pairs and keeps the set of checked digests in
 * a state object owned by the caller. This class only reads the entries and replaces the
 * selection, with the row click and the checkbox each writing a new set. Selection is keyed by
 * digest, so two entries with the same digest are checked and unchecked together.
 */
package app.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

class DigestWhitelistContent(
    private val entriesState: MutableState<List<Pair<String, String>>>,
    private val selectedState: MutableState<Set<String>>,
) {
    @Composable
    fun ColumnScope.Content() {
        // Height is capped at 380dp and the column scrolls, so a long list scrolls within that
        // space instead of growing without bound.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 380.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
        ) {
            if (entriesState.value.isEmpty()) {
                Text(stringResource(R.string.whitelist_empty), color = AppColors.secondaryText(), fontSize = 12.sp)
                // return@Column leaves only the column's content lambda, so the empty-state text
                // is shown in place of any rows.
                return@Column
            }

            entriesState.value.forEach { (name, digest) ->
                val checked = digest in selectedState.value
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Toggle this digest in the selection
                            val selected = selectedState.value
                            // Reads the current set and writes back a new one; for example, {a}
                            // with digest b becomes {a, b}, and a second click returns {a}.
                            selectedState.value = if (digest in selected) selected - digest else selected + digest
                        }
                        .padding(vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The checkbox applies the requested value rather than toggling, so adding a
                    // digest already present or removing one already absent leaves the set
                    // unchanged.
                    Checkbox(
                        checked = checked,
                        onCheckedChange = { isChecked ->
                            selectedState.value =
                                if (isChecked) selectedState.value + digest else selectedState.value - digest
                        },
                    )
                    // weight(1f) gives the text column the width left after the checkbox, which
                    // lets long names and digests end in an ellipsis on one line.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(name, color = AppColors.primaryText(), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(digest, color = AppColors.secondaryText(), fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}
