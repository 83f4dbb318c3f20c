/*
 * Runs OfficialSkillSync for one repository, then clears the busy flag, reloads the skill list
 * into skills, and only then shows the result message as a long toast.
 */
package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.agent.SkillMeta
import app.agent.SyncResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SaveResultToast(context: Context, repository: SkillMeta, busyState: MutableState<Boolean>, skills: MutableState<List<SkillMeta>>) {
    val result = OfficialSkillSync(context, repository)
    busyState.value = false
    refreshSkills(context, skills)
    Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
}
