/*
 * Fetches a string list on the IO dispatcher into items, holding loading true meanwhile; a thrown
 * error reaches the caller before loading is reset.
 */
package adb.ui

import androidx.compose.runtime.MutableState
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadListTask(loading: MutableState<Boolean>, repository: AdbClient, items: MutableState<List<String>>) {
    loading.value = true
    val list = withContext(Dispatchers.IO, DisconnectCoroutine(repository, null) as suspend CoroutineScope.() -> List<String>)
    items.value = list
    loading.value = false
}
