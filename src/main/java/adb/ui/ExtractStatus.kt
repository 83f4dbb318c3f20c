package adb.ui

import android.content.Context
import androidx.compose.runtime.MutableState

/** An APK extraction starts: busy, no progress yet. */
class ResetProgressState(private val busy: MutableState<Boolean>, private val progress: MutableState<String>) {
    fun run() {
        busy.value = true
        progress.value = ""
    }
}

/** The extraction's device part has ended. */
class FinishProgressState(private val busy: MutableState<Boolean>) {
    fun run() {
        busy.value = false
    }
}

/** The APK could not be read from the glasses. */
class LoadingMessageSetter(private val context: Context, private val result: MutableState<String>) {
    fun run() {
        result.value = context.getString(R.string.apk_extract_failed)
    }
}

/** The APK was saved as [name] in the chosen folder. */
class FormattedMessageSetter(private val context: Context, private val name: String, private val result: MutableState<String>) {
    fun run() {
        result.value = context.getString(R.string.apk_extract_saved, name)
    }
}
