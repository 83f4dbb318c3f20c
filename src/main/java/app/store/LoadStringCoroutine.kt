/*
 * Fetches text for the given skill URL on the IO dispatcher, then publishes it. Loading is cleared
 * and the result is stored before onLoaded runs, so the callback sees both updates.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadStringCoroutine(
    private val onLoaded: () -> Unit,
    private val context: Context,
    private val input: String,
    private val loading: MutableState<Boolean>,
    private val result: MutableState<String>,
) {

    suspend operator fun invoke() {
        val content =
            withContext(Dispatchers.IO) {
                SkillUrlFetcher(
                    context = context,
                    skillUrl = input,
                ).fetch()
            }
        loading.value = false
        result.value = content
        onLoaded()
    }
}
