/*
 * Holds the form's MutableState holders and, as a Compose DisposableEffectResult, persists their
 * values when dispose runs, which happens when the effect leaves composition or its keys change.
 * Each holder is read only at dispose time, not when the object is built, so edits made while the
 * effect was active are included. saveAppInfo receives one editor plus every value, and that
 * editor is committed afterwards.
 */
package app.settings

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

// Writes the app form's current fields to the preferences when the effect is disposed.
class SettingsSaver(
    val prefs: SharedPreferences,
    val settingB: MutableState<String>,
    val settingC: MutableState<String>,
    val settingD: MutableState<String>,
    val settingE: MutableState<String>,
    val settingF: MutableState<String>,
    val settingG: MutableState<String>,
    val settingH: MutableState<String>,
    val settingI: MutableState<String>,
    val settingJ: MutableState<String>,
    val settingK: MutableState<String>,
    val settingL: MutableState<String>,
    val settingM: MutableState<Boolean>,
    val settingN: MutableState<String>,
    val settingO: MutableState<String>,
    val settingP: MutableState<String>,
    val settingQ: MutableState<String>,
    val settingR: MutableState<String>,
    val settingS: MutableState<String>,
    val settingT: MutableState<String>,
    val settingU: MutableState<String>,
    val settingV: MutableState<String>,
    val settingW: MutableState<String>,
    val settingX: MutableState<String>,
    val settingY: MutableState<String>,
    val settingZ: MutableState<String>,
    val settingUpperA: MutableState<String>,
    val settingUpperB: MutableState<String>,
    val settingUpperC: MutableState<Boolean>,
    val settingUpperD: MutableState<String>,
    val settingUpperE: MutableState<String>,
    val settingUpperF: MutableState<String>,
    val settingUpperG: MutableState<String>,
    val settingUpperH: MutableState<String>,
    val settingUpperI: MutableState<String>
) : DisposableEffectResult {
    /**
     * Every .value is read here, so the saved values are what the fields hold at disposal.
     * settingM and settingUpperC are the Boolean entries and all others are Strings, so swapping
     * one of those two with a neighbour fails to compile, while a swap between Strings does not.
     */
    override fun dispose() {
        // The editor is created once and handed to saveAppInfo, so whatever it puts into this
        // editor is committed together by the single apply below.
        val editor = prefs.edit()
        // Positional String arguments: a swapped pair still compiles, so keep this order matched
        // to the saveAppInfo parameters.
        saveAppInfo(
            editor,
            settingB.value,
            settingC.value,
            settingD.value,
            settingE.value,
            settingF.value,
            settingG.value,
            settingH.value,
            settingI.value,
            settingJ.value,
            settingK.value,
            settingL.value,
            settingM.value,
            settingN.value,
            settingO.value,
            settingP.value,
            settingQ.value,
            settingR.value,
            settingS.value,
            settingT.value,
            settingU.value,
            settingV.value,
            settingW.value,
            settingX.value,
            settingY.value,
            settingZ.value,
            settingUpperA.value,
            settingUpperB.value,
            settingUpperC.value,
            settingUpperD.value,
            settingUpperE.value,
            settingUpperF.value,
            settingUpperG.value,
            settingUpperH.value,
            settingUpperI.value
        )
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // dispose does not block on I/O, and no write failure is reported back here.
        editor.apply()
    }
}
