package app.store

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import kotlinx.coroutines.CoroutineScope

// Items of the group editor's list (StoreScreenContent kind 0) and the semantic index switch of
// its kind 1.

/** The group's name and prompt fields. */
@Suppress("UNCHECKED_CAST")
fun StoreBrowseInstallTabs(name: MutableState<*>, prompt: MutableState<*>): @Composable LazyItemScope.() -> Unit = {
    val nameText = name as MutableState<String>
    val promptText = prompt as MutableState<String>
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        OutlinedTextField(nameText.value, { nameText.value = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.group_name)) }, singleLine = true)
        OutlinedTextField(promptText.value, { promptText.value = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.group_preamble)) }, minLines = 3, maxLines = 6)
    }
}

/** A section's title with how many of its entries are chosen ([chosen] holds a set): 1 the MCP servers, else the skills. */
fun SectionItem(section: Int, chosen: MutableState<*>): @Composable LazyItemScope.() -> Unit = {
    val count = (chosen.value as Set<*>).size
    Text(
        if (section == 1) stringResource(R.string.mcp_servers) + " ($count)" else stringResource(R.string.config_skills_count, count),
        Modifier.padding(top = 6.dp),
        color = AppColors.textSecondary(),
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
    )
}

/** Item contents shared by lists. */
object ButtonContentLambda {
    /** The group editor's MCP section when no server is set up. */
    @JvmField
    val emptyStoresItem: @Composable LazyItemScope.() -> Unit = { EmptyListText(stringResource(R.string.mcp_servers_empty)) }

    /** The group editor's skills section when no skill is installed. */
    @JvmField
    val emptyRegistryItem: @Composable LazyItemScope.() -> Unit = { EmptyListText(stringResource(R.string.config_skills_none)) }
}

@Composable
private fun EmptyListText(text: String) {
    Text(text, Modifier.padding(vertical = 4.dp), color = AppColors.textHint(), fontSize = 12.sp)
}

/**
 * The semantic index switch turned to [checked]: keeps it in the knowledge base's embedding
 * settings, then [onChanged] runs. (The knowledge base page's own switch, in KbEmbeddingUi, also
 * detects the model and indexes the documents.)
 */
@Suppress("UNUSED_PARAMETER")
fun EmbeddingToggle(
    checked: Boolean,
    context: Context,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    items: MutableState<*>,
    selected: MutableState<*>,
    form: MutableState<*>,
    query: MutableState<*>,
    onChanged: () -> Unit,
    installing: MutableState<*>,
): suspend CoroutineScope.() -> Unit = {
    context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
        .edit().putBoolean("enabled", checked).apply()
    onChanged()
}
