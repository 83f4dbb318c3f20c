package app.store

import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Picked values that outlive the screens showing them: the glasses voice rate (1–9, saved as `voice_rate`). */
object PickerState {
    @JvmField
    val rateState: MutableIntState = mutableIntStateOf(5)

    /**
     * The cloud voice that reads replies (saved as `voice_id`); blank: the glasses speak with their
     * own voice.
     */
    @JvmField
    val selectedVoiceId: MutableState<String> = mutableStateOf("")

    /** Where the rate is saved; set at start, null before. */
    @JvmField
    var prefs: SharedPreferences? = null
}
