/*
 * Runs UriContentReader on the IO dispatcher, then refreshes the skills state and shows the
 * returned result in a long toast, in that order.
 */
package app.store

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.agent.SkillMeta
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importUriAndToast(context: Context, uri: Uri, skills: MutableState<List<SkillMeta>>) {
    val result = withContext(Dispatchers.IO) { UriContentReader(context, uri) }
    // This runs back on the caller's dispatcher, only after the IO step has returned.
    refreshSkills(context, skills)
    Toast.makeText(context, result, Toast.LENGTH_LONG).show()
}
