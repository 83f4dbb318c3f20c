package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.agent.SkillMeta
import app.agent.SyncResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SaveResultToast(context: Context, repository: SkillMeta, busyState: MutableState<Boolean>, messageState: MutableState<String>) {
    val result = withContext(Dispatchers.IO, OfficialSkillSync(context, repository)) as SyncResult
    // Busy is cleared only after the IO sync returns; if the sync throws, busy stays set and no
    // toast appears.
    busyState.value = false
    refreshState(context, messageState)
    Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
}
