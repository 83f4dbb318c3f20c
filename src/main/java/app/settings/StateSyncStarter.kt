/*
 * Runs StatusCheckCoroutine with the name, version and status states on Dispatchers.IO, passing
 * the current scope and null as its two arguments.
 */
package app.settings

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StateSyncStarter(private val nameState: MutableState<String>, private val versionState: MutableState<String>, private val statusState: MutableState<String>) {
    suspend fun start() {
        withContext(Dispatchers.IO) {
            StatusCheckCoroutine(nameState, versionState, statusState, null).invoke(this, null)
        }
    }
}
