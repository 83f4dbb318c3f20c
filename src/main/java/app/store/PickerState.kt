package app.store

import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/** Picked values that outlive the screens showing them: the glasses voice rate (1–9, saved as `voice_rate`). */
object PickerState {
    @JvmField
    val rateState: MutableIntState = mutableIntStateOf(5)

    /** Where the rate is saved; set at start, null before. */
    @JvmField
    var prefs: SharedPreferences? = null
}
