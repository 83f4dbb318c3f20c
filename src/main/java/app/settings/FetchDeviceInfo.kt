package app.settings

import androidx.compose.runtime.MutableState
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Connects on the IO dispatcher, shows the connect result as text and clears the busy flag. */
suspend fun FetchDeviceInfo(
    application: LabApplication,
    resultState: MutableState<String?>,
    busyState: MutableState<Boolean>,
) {
    val result = withContext(Dispatchers.IO) {
        ConnectAdbTask(application)
    }
    // Every ConnectResult, success or failure, is shown through toString.
    resultState.value = result.toString()
    // Busy is cleared only after the result text is set.
    busyState.value = false
}
